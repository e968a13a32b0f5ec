package com.calrero.swift.util;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps Volley errors to a user-facing message and a numeric code. The argument is typed Object, so
 * anything that is not a Volley error lands on the default branch.
 */
public class VolleyErrorHelper {

    /**
     * Timeouts and network errors both give the same text as the fallback, so only server errors
     * produce a different message.
     */
    public static String getMessage(Object e, Context context) {

        if (e instanceof TimeoutError) {
            return "网络不给力";
        } else if (isServerProblem(e)) {
            return "服务繁忙，请稍后再试";
        } else if (isNetworkProblem(e)) {
            return "网络不给力";
        }
        return "网络不给力";
    }

    /**
     * The order of the checks matters: a timeout gives -910, a server or auth error -901, a
     * network error keeps -100, and a parse error -107. Anything else also returns -100.
     */
    public static int getErrorCode(Object e) {

        int code = -100;

        if (e instanceof TimeoutError) {
            code = -910;
        } else if (isServerProblem(e)) {
            code = -901;
        } else if (isNetworkProblem(e)) {
            //Use default error code.
        } else if (e instanceof ParseError) {
            code = -107;
        }
        return code;
    }

    /**
     * Determines whether the error is related to network
     */
    private static boolean isNetworkProblem(Object error) {
        return (error instanceof NetworkError) || (error instanceof NoConnectionError);
    }

    /**
     * Determines whether the error is related to server
     */
    private static boolean isServerProblem(Object error) {
        return (error instanceof ServerError) || (error instanceof AuthFailureError);
    }

    /**
     * Handles the server error, tries to determine whether to show a stock message or to show a message retrieved
     * from the server.
     */
    private static String handleServerError(Object err, Context context) {
        // The cast throws ClassCastException for anything that is not a VolleyError.
        VolleyError error = (VolleyError) err;
        String message;

        NetworkResponse response = error.networkResponse;

        if (response != null) {
            // Only 401, 404 and 422 try to read a server-supplied message. Every other status gets
            // the busy text.
            switch (response.statusCode) {
                case 404:
                case 422:
                case 401:
                    try {
                        // Server might return error like this { "error": "Some error occured" }
                        // Use "Gson" to parse the result
                        HashMap<String, String> result = new Gson().fromJson(new String(response.data),
                                new TypeToken<Map<String, String>>() {
                                }.getType());

                        // If the body has an "error" key, that value is the message. Otherwise
                        // control falls through to the Volley message below.
                        if (result != null && result.containsKey("error")) {
                            message = result.get("error");
                            break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Invalid request
                    message = error.getMessage();
                    break;
                default: {
                    message = "服务繁忙，请稍后再试";
                }
                break;
            }
        } else {
            // A null networkResponse means no HTTP reply arrived at all, so a network message is
            // shown.
            message = "网络不给力";
        }
        return message;
    }
}
