// Stand-in for the channel sign-in SDK's exit answer.
package com.sqsdk.sdk.inter;

public interface SqExitCallBackListener {
    void onGameExit();

    void onChannelExit();
}
