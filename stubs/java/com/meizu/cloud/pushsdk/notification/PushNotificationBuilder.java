package com.meizu.cloud.pushsdk.notification;

/**
 * Stand-in for the Flyme push SDK: the notification look a receiver may adjust before a
 * notification shows. The app changes nothing, so it carries no settings here.
 */
public class PushNotificationBuilder {
}
