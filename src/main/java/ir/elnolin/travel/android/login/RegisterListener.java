/*
 * Callbacks from the registration step fragments to their host, one for each submitted step.
 */
package ir.elnolin.travel.android.login;

public interface RegisterListener {
    void submitMobile(String mobileNumber);
    void submitCredentials(String mobileNumber, String password, String token);
    void submitFullRegistration(String mobileNumber, String name, String last, String password, String token);
}
