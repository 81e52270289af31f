// Stand-in for the channel sign-in SDK's real-name and anti-addiction answer.
package com.sqsdk.sdk.inter;

public interface SqRealNameInfoCallbackListener {
    void needAntiIndulge(String uid, int age);

    void needRealNameAndAntiIndulge(String uid);

    void normalGame(String uid);
}
