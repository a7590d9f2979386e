// Stand-in for the Google+ API (a sign-in service, not served here): the Api to add to a
// GoogleApiClient, which never connects, so no person or account is ever signed in.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.plus.model.people.Person;
import com.google.android.gms.stubs.UnavailableApi;

public final class Plus {

    public static final Api<Api.ApiOptions.NoOptions> API = UnavailableApi.create("Plus.API");
    public static final Scope SCOPE_PLUS_LOGIN = new Scope("https://www.googleapis.com/auth/plus.login");

    public static final People PeopleApi = new People();
    public static final Account AccountApi = new Account();

    private Plus() {
    }

    public static final class People {

        public Person getCurrentPerson(GoogleApiClient client) {
            return null;
        }
    }

    public static final class Account {

        public String getAccountName(GoogleApiClient client) {
            return null;
        }
    }
}
