package com.m3839.sdk.single;

/**
 * A simple {@code class} used to provide a connection between the View class & the Model class.
 */
public class LoginPresenterImpl implements LoginPresenter {

    public LoginModel model;
    public LoginView view;

    public LoginPresenterImpl(LoginView view) {
        // Holds the view that callbacks cast back to LoginManager, and builds its own model.
        this.view = view;
        this.model = new LoginModelImpl();
    }

}
