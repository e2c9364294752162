// Stand-in for the GDT ad SDK (com.qq.e): told when a user's complaint about an ad was sent.
package com.qq.e.comm.listeners;

public interface NegativeFeedbackListener {
    void onComplainSuccess();
}
