// Stand-in for the policy SDK's settings: the FileProvider paths resource its provider serves.
package com.meizu.flyme.policy.sdk;

public class PolicySdkConfig {
    public static int filePathsResId = com.meizu.mzbasestationsafe.R.xml.policy_sdk_file_paths;
}
