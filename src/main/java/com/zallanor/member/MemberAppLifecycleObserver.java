/*
 * Application-wide lifecycle observer that reacts to the app entering the foreground. On the first
 * start with a logged-in user it triggers a single background login. On each later return from the
 * background with a logged-in user it force-refreshes member info instead. onStop sets the
 * background flag, and the next onStart reads and clears it, so the two callbacks must arrive in
 * the normal stop-then-start order.
 */
package com.zallanor.member;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProvider;

import com.zallanor.member.manager.UserManager;
import com.zallanor.member.viewmodel.LoginViewModel;
import com.zallanor.member.viewmodel.MemberInfoViewModel;
import com.welsarex.zen.framework.app.YHApplication;
import com.welsarex.zen.framework.utils.YHLog;

public class MemberAppLifecycleObserver implements DefaultLifecycleObserver {
    /**
     * Makes sure loginBackground runs at most once for the life of this observer instance.
     */
    private boolean hadTryLogin;
    /**
     * Set by onStop and cleared by the next onStart, so it tells a return from the background
     * apart from the first start.
     */
    private boolean wasInBackground;
    private MemberInfoViewModel memberInfoViewModel;
    private LoginViewModel loginViewModel;
    private UserManager userManager;

    /**
     *
     * @param ya 用作ViewModelStoreOwner，用以创建单例的ViewModel实例
     */
    public MemberAppLifecycleObserver(@NonNull YHApplication ya) {
        ViewModelProvider.AndroidViewModelFactory viewModelFactory =
                ViewModelProvider.AndroidViewModelFactory.getInstance(ya);

        // Both ViewModels come from the application's store, so these are the same instances that
        // other code gets from that store.
        memberInfoViewModel = new ViewModelProvider(ya, viewModelFactory)
                .get(MemberInfoViewModel.class);
        loginViewModel = new ViewModelProvider(ya, viewModelFactory)
                .get(LoginViewModel.class);
        userManager = UserManager.getInstance(ya);
    }

    @Override
    public void onStart(@NonNull LifecycleOwner owner) {
        YHLog.e(() -> "wasInBackground:" + wasInBackground);
        // A return from the background never attempts a login, even if no login has been tried
        // yet. It only refreshes member info.
        if (wasInBackground) {
            wasInBackground = false;
            if (userManager.isLoggedIn()) {
                memberInfoViewModel.forceRefreshMemberInfo();
            }
        } else {
            if (!hadTryLogin && userManager.isLoggedIn()) {
                hadTryLogin = true;
                loginViewModel.loginBackground();
            }
        }
    }

    @Override
    public void onStop(@NonNull LifecycleOwner owner) {
        wasInBackground = true;
    }
}
