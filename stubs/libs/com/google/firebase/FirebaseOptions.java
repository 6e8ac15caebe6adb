package com.google.firebase;

/** Stand-in for Firebase's FirebaseOptions: the app's settings (here only its id). */
public final class FirebaseOptions {

    /**
     * There is no getApplicationId, unlike Firebase's FirebaseOptions, so the id set here can't be
     * read back.
     */
    private final String applicationId;

    private FirebaseOptions(String applicationId) {
        this.applicationId = applicationId;
    }

    public static final class Builder {
        private String applicationId;

        public Builder setApplicationId(String applicationId) {
            this.applicationId = applicationId;
            return this;
        }

        public FirebaseOptions build() {
            if (applicationId == null || applicationId.trim().isEmpty())
                throw new IllegalStateException("ApplicationId must be set.");
            return new FirebaseOptions(applicationId);
        }
    }
}
