/*
 * Configures BlockCanary to treat main-thread stalls over 500 ms as blocks, to log them under
 * /blockcanary/performance, and to show no notification.
 */
package com.seldador.fix_master;

import com.github.moduth.blockcanary.BlockCanaryContext;

public class BlockCanaryConfig extends BlockCanaryContext {

    @Override
    public boolean isNeedDisplay() {
        return false;
    }

    @Override
    public int getConfigBlockThreshold() {
        return 500;
    }

    @Override
    public String getLogPath() {
        return "/blockcanary/performance";
    }
}
