/*
 * Firebase messaging service subclass that overrides nothing, so the library's default handling
 * applies.
 */
package com.zalsatro.burst.util;

import com.google.firebase.messaging.FirebaseMessagingService;

public class FCMsgService extends FirebaseMessagingService {

}
