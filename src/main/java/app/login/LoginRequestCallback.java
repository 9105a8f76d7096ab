/*
 * String-response callback for the log upload posted from LoginFragment.onKey. The fragment passed
 * in is not kept.
 */
package app.login;

import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

public class LoginRequestCallback extends StringCallback {

    public LoginRequestCallback(LoginFragment fragment) {
        super();
    }

    @Override
    public void onSuccess(Response<String> response) {
    }

    @Override
    public void onError(Response<String> response) {
    }
}
