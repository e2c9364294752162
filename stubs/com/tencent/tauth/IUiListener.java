// Stand-in for the QQ login SDK (not served by any registry): the callback its requests answer on.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();

    void onWarning(int code);
}
