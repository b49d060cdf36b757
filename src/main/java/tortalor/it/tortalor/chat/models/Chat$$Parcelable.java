/*
 * Copies a Chat into an Android Parcel and rebuilds it, so a chat can travel inside an Intent or
 * Bundle. writeToParcel and CREATOR each start a fresh IdentityCollection, then the static write
 * and read walk the fields in one fixed order. The card, reply and media sub-objects go to their
 * own static write and read with the same identity map. Every object is prefixed by an int key, so
 * an instance met twice in one parcel is written once and read back as one shared object.
 */
package tortalor.it.tortalor.chat.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Chat$$Parcelable
    implements Parcelable, ParcelWrapper<Chat>
{

    private Chat chat;
    public final static Parcelable.Creator<Chat$$Parcelable> CREATOR = new Creator<Chat$$Parcelable>() {


        @Override
        public Chat$$Parcelable createFromParcel(Parcel parcel) {
            // Each top-level unparcel gets its own identity map, so keys only refer to objects
            // inside this one parcel.
            return new Chat$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public Chat$$Parcelable[] newArray(int size) {
            return new Chat$$Parcelable[size] ;
        }

    }
    ;

    public Chat$$Parcelable(Chat chat) {
        this.chat = chat;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(chat, parcel, flags, new IdentityCollection());
    }

    /**
     * An already seen chat is written as its key alone; otherwise it is registered, its new key is
     * written and then its fields. read consumes them in exactly this order, so a field added here
     * must be added at the same spot there.
     */
    public static void write(Chat chat, Parcel parcel, int flags, IdentityCollection identityMap) {
        int identity = identityMap .getKey(chat);
        if (identity != -1) {
            parcel .writeInt(identity);
        } else {
            parcel .writeInt(identityMap .put(chat));
            ChatCardData$$Parcelable.write(chat .cardData, parcel, flags, identityMap);
            parcel .writeString(chat .authorKey);
            parcel .writeString(chat .calledUserId);
            parcel .writeString(chat .announcement2);
            Chat$ChatReply$$Parcelable.write(chat .replyData, parcel, flags, identityMap);
            Chat$ChatMedia$$Parcelable.write(chat .media, parcel, flags, identityMap);
            parcel .writeString(chat .message);
            // A nullable Boolean is written as a marker int, then the value: null gives -1 alone,
            // true gives 1 then 1, and false gives 1 then 0.
            if (chat .seen == null) {
                parcel .writeInt(-1);
            } else {
                parcel .writeInt(1);
                parcel .writeInt(((chat .seen)?1 : 0));
            }
            if (chat .showIcon == null) {
                parcel .writeInt(-1);
            } else {
                parcel .writeInt(1);
                parcel .writeInt(((chat .showIcon)?1 : 0));
            }
            // timestamp is a primitive long, so it goes out with no null marker.
            parcel .writeLong(chat .timestamp);
            parcel .writeString(chat .announcement);
        }
    }

    @Override
    public Chat getParcel() {
        return chat;
    }

    /**
     * A key already in the map returns the existing instance, so shared references survive. A key
     * that is still only reserved means an object is being built from itself, and deserialization
     * is aborted.
     */
    public static Chat read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel .readInt();
        if (identityMap .containsKey(identity)) {
            if (identityMap .isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((Chat) identityMap .get(identity));
        } else {
            // The new chat is stored under a reserved key before its nested card, reply and media
            // are read, and under the key from the stream once complete.
            int reservation = identityMap .reserve();
            Chat chat = new Chat();
            identityMap .put(reservation , chat);
            ChatCardData cardData = ChatCardData$$Parcelable.read(parcel, identityMap);
            chat .cardData = cardData;
            chat .authorKey = parcel .readString();
            chat .calledUserId = parcel .readString();
            chat .announcement2 = parcel .readString();
            Chat.ChatReply replyData = Chat$ChatReply$$Parcelable.read(parcel, identityMap);
            chat .replyData = replyData;
            Chat.ChatMedia media = Chat$ChatMedia$$Parcelable.read(parcel, identityMap);
            chat .media = media;
            chat .message = parcel .readString();
            int seenFlag = parcel .readInt();
            // A negative flag means null, and no second int is read, matching the single -1
            // written for null; any value other than 1 reads as false.
            Boolean seen = ((seenFlag <0)?null :((parcel .readInt() == 1)?true : false));
            chat .seen = seen;
            int showIconFlag = parcel .readInt();
            Boolean showIcon = ((showIconFlag <0)?null :((parcel .readInt() == 1)?true : false));
            chat .showIcon = showIcon;
            long timestamp = parcel .readLong();
            chat .timestamp = timestamp;
            chat .announcement = parcel .readString();
            identityMap .put(identity, chat);
            return chat;
        }
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return  0;
    }

}
