/*
 * Copies a Chat.ChatMedia into an Android Parcel and back, either on its own through CREATOR or
 * nested in a chat through the static write and read that share the caller's IdentityCollection.
 * Each object starts with an int identity key, followed by its fields in a fixed order that read
 * must follow exactly. Nullable values carry a marker int before their value.
 */
package tortalor.it.tortalor.chat.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Chat$ChatMedia$$Parcelable
    implements Parcelable, ParcelWrapper<Chat.ChatMedia>
{

    private Chat.ChatMedia chatMedia;
    public final static Parcelable.Creator<Chat$ChatMedia$$Parcelable> CREATOR = new Creator<Chat$ChatMedia$$Parcelable>() {


        @Override
        public Chat$ChatMedia$$Parcelable createFromParcel(Parcel parcel) {
            return new Chat$ChatMedia$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public Chat$ChatMedia$$Parcelable[] newArray(int size) {
            return new Chat$ChatMedia$$Parcelable[size] ;
        }

    }
    ;

    public Chat$ChatMedia$$Parcelable(Chat.ChatMedia chatMedia) {
        this.chatMedia = chatMedia;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(chatMedia, parcel, flags, new IdentityCollection());
    }

    /**
     * A media object already registered in this map is written as its key alone, and read returns
     * the earlier instance for it.
     */
    public static void write(Chat.ChatMedia chatMedia, Parcel parcel, int flags, IdentityCollection identityMap) {
        int identity = identityMap .getKey(chatMedia);
        if (identity != -1) {
            parcel .writeInt(identity);
        } else {
            parcel .writeInt(identityMap .put(chatMedia));
            if (chatMedia .uploaded == null) {
                parcel .writeInt(-1);
            } else {
                parcel .writeInt(1);
                parcel .writeInt(((chatMedia .uploaded)?1 : 0));
            }
            parcel .writeString(chatMedia .name);
            parcel .writeString(chatMedia .imageDimen);
            // mediaDuration is a nullable Long: null writes -1 only, otherwise 1 and then the
            // long, so a duration of 30000 is written as 1 followed by 30000.
            if (chatMedia .mediaDuration == null) {
                parcel .writeInt(-1);
            } else {
                parcel .writeInt(1);
                parcel .writeLong(chatMedia .mediaDuration);
            }
            parcel .writeString(chatMedia .type);
            parcel .writeString(chatMedia .url);
            parcel .writeString(chatMedia .md5);
            parcel .writeString(chatMedia .localUrl);
        }
    }

    @Override
    public Chat.ChatMedia getParcel() {
        return chatMedia;
    }

    /**
     * The key is read first. A known key returns the shared instance, while a key still only
     * reserved throws ParcelerRuntimeException.
     */
    public static Chat.ChatMedia read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel .readInt();
        if (identityMap .containsKey(identity)) {
            if (identityMap .isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((Chat.ChatMedia) identityMap .get(identity));
        } else {
            // The object is registered before its fields are read, then stored again under the key
            // from the stream when complete.
            int reservation = identityMap .reserve();
            Chat.ChatMedia chatMedia = new Chat.ChatMedia();
            identityMap .put(reservation , chatMedia);
            int uploadedFlag = parcel .readInt();
            // A negative flag gives null without consuming a value int; 1 gives true, and anything
            // else gives false.
            Boolean uploaded = ((uploadedFlag <0)?null :((parcel .readInt() == 1)?true : false));
            chatMedia .uploaded = uploaded;
            chatMedia .name = parcel .readString();
            chatMedia .imageDimen = parcel .readString();
            int durationFlag = parcel .readInt();
            // Only a non-negative flag is followed by a long, so the long is consumed only in that
            // branch.
            Long mediaDuration = ((durationFlag <0)?null :parcel .readLong());
            chatMedia .mediaDuration = mediaDuration;
            chatMedia .type = parcel .readString();
            chatMedia .url = parcel .readString();
            chatMedia .md5 = parcel .readString();
            chatMedia .localUrl = parcel .readString();
            identityMap .put(identity, chatMedia);
            return chatMedia;
        }
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return  0;
    }

}
