/*
 * Pairs a file array with one extra image file; no behaviour.
 */
package com.seldador.fix_master.bean;

import java.io.File;

public class TaskBean {
    public File[] fils;
    public File videoPic;
}
