/*
 * Serves app files through the androidx FileProvider, configured by the path resource id held in
 * PolicySdkConfig.
 */
package com.meizu.flyme.policy.sdk.util;

import androidx.core.content.FileProvider;

import com.meizu.flyme.policy.sdk.PolicySdkConfig;

public class PolicySdkFileProvider extends FileProvider {

    public PolicySdkFileProvider() {
        super(PolicySdkConfig.filePathsResId);
    }
}
