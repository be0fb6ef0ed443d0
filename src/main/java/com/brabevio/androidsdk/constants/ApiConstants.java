/*
 * Base URLs for the user-ID request, which gets the key appended, and for chat.
 */
package com.brabevio.androidsdk.constants;

public final class ApiConstants {

	public static String userIdUrl = "https://www.robot-api.example/openapi/getuserid.do?key=";

	public static String chatUrl = "http://www.robot-api.example/openapi/api";

}
