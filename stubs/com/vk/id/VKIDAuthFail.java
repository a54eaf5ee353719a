/* Stand-in for the VK ID SDK's sign-in failure: a description and the subtypes the app tells apart. */
package com.vk.id;

public abstract class VKIDAuthFail {
    public final String description;

    protected VKIDAuthFail(String description) {
        this.description = description;
    }

    /** The user closed or refused the sign-in. */
    public static final class Canceled extends VKIDAuthFail {
        public Canceled(String description) {
            super(description);
        }
    }

    /** A request of the sign-in failed. */
    public static final class FailedApiCall extends VKIDAuthFail {
        public final Throwable cause;

        public FailedApiCall(String description, Throwable cause) {
            super(description);
            this.cause = cause;
        }
    }
}
