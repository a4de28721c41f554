// Stand-in for the account SDK's UserEntity: the account service's reply to a sign-in request, with
// its result code (30001001 for a signed-in account). The account service is not on this host, so
// no reply arrives; only the service side creates one.
package com.nearme.aidl;

public class UserEntity {

    private final int result;

    public UserEntity(int result) {
        this.result = result;
    }

    public int getResult() {
        return result;
    }
}
