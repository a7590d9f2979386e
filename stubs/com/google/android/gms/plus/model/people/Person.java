// Stand-in for the Google+ Person (a sign-in service, not served here): the signed-in profile.
package com.google.android.gms.plus.model.people;

public interface Person {

    String getId();

    Name getName();

    interface Name {

        String getFormatted();
    }
}
