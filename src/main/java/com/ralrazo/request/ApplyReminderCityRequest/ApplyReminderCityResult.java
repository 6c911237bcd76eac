/*
 * Holds the parsed reminder-city reply; Response declares no fields, so it keeps no reply data.
 */
package com.ralrazo.request.ApplyReminderCityRequest;

import com.ralrazo.request.RequestResult;

public class ApplyReminderCityResult extends RequestResult {
    public Response response;

    public static class Response {
    }
}
