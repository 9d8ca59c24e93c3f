// Stand-in for the SendBird chat SDK's FileMessageParams, written for this project because no
// registry serves the SDK. Describes a file message: the file's URL, name and MIME type plus data.
package com.sendbird.android;

/**
 * Takes only a file URL; the SDK's upload of a local file is not offered here.
 */
public class FileMessageParams extends BaseMessageParams {
    String fileUrl;
    String fileName;
    String mimeType;

    public FileMessageParams() {
    }

    public FileMessageParams setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
        return this;
    }

    public FileMessageParams setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public FileMessageParams setMimeType(String mimeType) {
        this.mimeType = mimeType;
        return this;
    }

    public FileMessageParams setData(String data) {
        this.data = data;
        return this;
    }

    public FileMessageParams setPushNotificationDeliveryOption(PushNotificationDeliveryOption option) {
        this.pushNotificationDeliveryOption = option;
        return this;
    }
}
