// Stand-in for the SendBird chat SDK's FileMessage, written for this project because no registry
// serves the SDK. A message that points at a file by URL (the file itself lives elsewhere).
package com.sendbird.android;

/**
 * Has no file size or thumbnails, unlike the SDK's FileMessage.
 */
public class FileMessage extends BaseMessage {
    private final String url;
    private final String name;
    private final String type;
    private final String data;

    FileMessage(long messageId, long createdAt, User sender, String channelUrl, FileMessageParams params) {
        super(messageId, createdAt, sender, channelUrl);
        this.url = params.fileUrl;
        this.name = params.fileName;
        this.type = params.mimeType;
        this.data = params.data;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getData() {
        return data;
    }
}
