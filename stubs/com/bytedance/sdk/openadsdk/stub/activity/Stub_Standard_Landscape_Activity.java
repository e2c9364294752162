// Stand-in for the Pangle/GroMore ad SDK (com.bytedance.sdk.openadsdk): the activity the SDK plays
// landscape full-screen ads in. The stand-in shows its ads in a dialog and never starts it.
package com.bytedance.sdk.openadsdk.stub.activity;

import android.app.Activity;

public class Stub_Standard_Landscape_Activity extends Activity {
}
