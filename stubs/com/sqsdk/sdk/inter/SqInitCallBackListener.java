// Stand-in for the channel sign-in SDK's init answer.
package com.sqsdk.sdk.inter;

public interface SqInitCallBackListener {
    void onInitSuccess();

    void onInitFail(String mes);
}
