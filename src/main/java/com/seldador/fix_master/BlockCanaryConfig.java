package com.seldador.fix_master;

import com.github.moduth.blockcanary.BlockCanaryContext;

public class BlockCanaryConfig extends BlockCanaryContext {

    @Override
    public boolean h() {
        return false;
    }

    @Override
    public int g() {
        return 500;
    }

    @Override
    public String i() {
        return "/blockcanary/performance";
    }
}
