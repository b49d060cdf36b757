/*
 * Holds the data of one chat entry: text, an optional card, media item or reply, plus author key,
 * time and display flags. Firebase maps it through the no-argument constructor and public fields,
 * ignoring unknown properties. The Chat$$Parcelable wrapper copies these fields into Android
 * parcels.
 */
package tortalor.it.tortalor.chat.models;

import com.google.firebase.database.IgnoreExtraProperties;

import org.parceler.Parcel;

/**
 * {@link Chat} represents the data for individual Chats.
 */
@IgnoreExtraProperties
@Parcel
public class Chat{

    public ChatMedia media;
    public ChatCardData cardData;
    public String authorKey;
    public String message;
    public ChatReply replyData;
    /**
     * This is a primitive long, so it stays 0 whenever a constructor does not set it.
     */
    public long timestamp;
    /**
     * seen and showIcon are boxed so that an absent value stays null; the parcel wrapper writes a
     * separate null marker for each.
     */
    public Boolean seen;
    public Boolean showIcon;
    public String calledUserId;
    public String announcement;
    public String announcement2;

    public ChatReply getReplyData() {
        return replyData;
    }

    // Required default constructor for Firebase object mapping
    @SuppressWarnings("unused")
    public Chat() {
    }

    //use for messages
    public Chat(String message){
        this.message = message;
    }

    //use for message cards
    public Chat(ChatCardData chatCardData){
        this.cardData = chatCardData;
    }

    /**
     * Media entries get author and time set up front, while message stays null.
     */
    public Chat(ChatMedia media, String authorKey, long timestamp) {
        this.media = media;
        this.authorKey = authorKey;
        this.timestamp = timestamp;
    }

    /**
     * Describes one attachment. Every constructor here starts it with uploaded false and a
     * localUrl, and none of them sets url.
     */
    @Parcel
    public static class ChatMedia {
        public String url;
        public String type;
        public String name;
        public Boolean uploaded;
        public String localUrl;
        public Long mediaDuration;
        public String imageDimen;
        public String md5;

        @SuppressWarnings("unused")
        public ChatMedia() {
        }

        /**
         * The duration variant leaves imageDimen and md5 null.
         */
        public ChatMedia(String type, String name, String localUrl, Long mediaDuration) {
            this.type = type;
            this.name = name;
            uploaded = false;
            this.localUrl = localUrl;
            this.mediaDuration = mediaDuration;
        }

        /**
         * The image variant leaves mediaDuration and md5 null.
         */
        public ChatMedia(String type, String name, String localUrl, String imageDimen) {
            this.type = type;
            this.name = name;
            uploaded = false;
            this.localUrl = localUrl;
            this.imageDimen = imageDimen;
        }

        /**
         * This variant records md5 together with type, name and localUrl.
         */
        public ChatMedia(String type, String name, String localUrl, String md5, boolean uploaded) {
            this.type = type;
            this.name = name;
            this.uploaded = false;
            this.localUrl = localUrl;
            this.md5 = md5;
        }
    }

    /**
     * The fields are private, with getters and no setters or constructors, so
     * Chat$ChatReply$$Parcelable fills them reflectively through InjectionUtil.
     */
    @Parcel
    public static class ChatReply {
        private String image;
        private String title;
        private String reply;
        private String type;
        private Long quantity;
        private Long amount;

        public String getImage() {
            return image;
        }

        public String getTitle() {
            return title;
        }

        public String getReply() {
            return reply;
        }

        public String getType() {
            return type;
        }

        public Long getQuantity() {
            return quantity;
        }

        public Long getAmount() {
            return amount;
        }
    }
}
