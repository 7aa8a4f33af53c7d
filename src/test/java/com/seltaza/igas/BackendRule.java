package com.seltaza.igas;

import com.seltaza.igas.host.Backend;
import com.seltaza.igas.host.SignIn;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

/** The backend replacement running for each test, the app signed in as that phone's user if given. */
public class BackendRule extends ExternalResource {

    public Backend backend;
    private final String mobile;

    public BackendRule(String mobile) {
        this.mobile = mobile;
    }

    @Override
    protected void before() throws Throwable {
        backend = Backend.start();
        if (mobile != null) {
            SignIn.as(backend, RuntimeEnvironment.getApplication(), mobile);
        }
    }

    @Override
    protected void after() {
        backend.stop();
    }
}
