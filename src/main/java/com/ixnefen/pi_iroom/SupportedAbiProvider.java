package com.ixnefen.pi_iroom;

import android.os.Build;

/**
 * The ABIs this device runs, most preferred first, for finding native libraries.
 */
public class SupportedAbiProvider {

    /**
     * Uses SUPPORTED_ABIS when it is non-empty, else CPU_ABI, adding CPU_ABI2 only when it is set.
     */
    @SuppressWarnings("deprecation")
    public String[] supportedAbis() {
        if (Build.SUPPORTED_ABIS != null && Build.SUPPORTED_ABIS.length > 0) {
            return Build.SUPPORTED_ABIS;
        }
        if (Build.CPU_ABI2 != null && !Build.CPU_ABI2.isEmpty()) {
            return new String[]{Build.CPU_ABI, Build.CPU_ABI2};
        }
        return new String[]{Build.CPU_ABI};
    }
}
