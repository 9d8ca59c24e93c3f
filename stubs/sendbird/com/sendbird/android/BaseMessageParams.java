// Stand-in for the SendBird chat SDK's BaseMessageParams, written for this project because no
// registry serves the SDK. What a sent message carries besides its content.
package com.sendbird.android;

public abstract class BaseMessageParams {
    public enum PushNotificationDeliveryOption { DEFAULT, SUPPRESS }

    String data;
    PushNotificationDeliveryOption pushNotificationDeliveryOption = PushNotificationDeliveryOption.DEFAULT;
}
