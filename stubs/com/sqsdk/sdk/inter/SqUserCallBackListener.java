// Stand-in for the channel sign-in SDK's login and logout answers.
package com.sqsdk.sdk.inter;

import com.sqsdk.sdk.bean.SqUser;

public interface SqUserCallBackListener {
    void onLogout(Object customParams);

    void onLoginSuccess(SqUser mSqUser, Object customParams);

    void onLoginFailed(String reason, Object customParams);
}
