// Stand-in for com.truecaller.android.sdk.TrueProfile (Truecaller SDK, not served here): the signed
// profile a successful Truecaller sign-in hands over. The stand-in client never produces one.
package com.truecaller.android.sdk;

public class TrueProfile {
    public String payload;
    public String signature;
}
