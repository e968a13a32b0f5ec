package com.calrero.bh.home;

/** The accounts of the data file that the home tests sign in as. */
final class Login {
    /**
     * Tests pair HR with kind 1; HEADHUNTER goes with kind 2.
     */
    static final String HR = "13800000001";
    static final String HEADHUNTER = "13900000002";

    private Login() {
    }
}
