/*
 * Copies a Chat.ChatReply into an Android Parcel and back. ChatReply keeps its fields private and
 * offers only getters, so every value is read and set by field name through InjectionUtil rather
 * than by direct access. write and read share an IdentityCollection with the enclosing chat, and
 * each object starts with an int identity key. The fields follow in one fixed order, with nullable
 * Longs preceded by a marker int.
 */
package tortalor.it.tortalor.chat.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Chat$ChatReply$$Parcelable
    implements Parcelable, ParcelWrapper<Chat.ChatReply>
{

    private Chat.ChatReply chatReply;
    public final static Parcelable.Creator<Chat$ChatReply$$Parcelable> CREATOR = new Creator<Chat$ChatReply$$Parcelable>() {


        @Override
        public Chat$ChatReply$$Parcelable createFromParcel(Parcel parcel) {
            return new Chat$ChatReply$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public Chat$ChatReply$$Parcelable[] newArray(int size) {
            return new Chat$ChatReply$$Parcelable[size] ;
        }

    }
    ;

    public Chat$ChatReply$$Parcelable(Chat.ChatReply chatReply) {
        this.chatReply = chatReply;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(chatReply, parcel, flags, new IdentityCollection());
    }

    /**
     * A reply already seen in this map is written as its key alone; a new one gets a fresh key and
     * its fields.
     */
    public static void write(Chat.ChatReply chatReply, Parcel parcel, int flags, IdentityCollection identityMap) {
        int identity = identityMap .getKey(chatReply);
        if (identity != -1) {
            parcel .writeInt(identity);
        } else {
            parcel .writeInt(identityMap .put(chatReply));
            // Each value is fetched reflectively by its field name string, so renaming a field in
            // ChatReply without changing these strings breaks both write and read.
            parcel .writeString((( String ) InjectionUtil.getField(String.class, Chat.ChatReply.class, chatReply, "image")));
            // amount is fetched once for the null test and again for its value: null writes -1
            // only, otherwise 1 then the long.
            if (InjectionUtil.getField(Long.class, Chat.ChatReply.class, chatReply, "amount") == null) {
                parcel .writeInt(-1);
            } else {
                parcel .writeInt(1);
                parcel .writeLong((( Long ) InjectionUtil.getField(Long.class, Chat.ChatReply.class, chatReply, "amount")));
            }
            if (InjectionUtil.getField(Long.class, Chat.ChatReply.class, chatReply, "quantity") == null) {
                parcel .writeInt(-1);
            } else {
                parcel .writeInt(1);
                parcel .writeLong((( Long ) InjectionUtil.getField(Long.class, Chat.ChatReply.class, chatReply, "quantity")));
            }
            // Strings need no separate marker because Parcel.writeString records null itself.
            parcel .writeString((( String ) InjectionUtil.getField(String.class, Chat.ChatReply.class, chatReply, "title")));
            parcel .writeString((( String ) InjectionUtil.getField(String.class, Chat.ChatReply.class, chatReply, "reply")));
            parcel .writeString((( String ) InjectionUtil.getField(String.class, Chat.ChatReply.class, chatReply, "type")));
        }
    }

    @Override
    public Chat.ChatReply getParcel() {
        return chatReply;
    }

    /**
     * A known key returns the shared instance; a key still only reserved throws, since the reply
     * would depend on itself.
     */
    public static Chat.ChatReply read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel .readInt();
        if (identityMap .containsKey(identity)) {
            if (identityMap .isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((Chat.ChatReply) identityMap .get(identity));
        } else {
            int reservation = identityMap .reserve();
            // The reply is built with the no-argument constructor, and each private field is then
            // set reflectively in the same order that write produced them.
            Chat.ChatReply chatReply = new Chat.ChatReply();
            identityMap .put(reservation , chatReply);
            String image = parcel .readString();
            InjectionUtil.setField(Chat.ChatReply.class, chatReply, "image", image);
            // The flag int is read inline: a negative flag yields null, otherwise the following
            // long is read, so flag 1 then 5 gives an amount of 5.
            Long amount = ((parcel .readInt() <0)?null :parcel .readLong());
            InjectionUtil.setField(Chat.ChatReply.class, chatReply, "amount", amount);
            Long quantity = ((parcel .readInt() <0)?null :parcel .readLong());
            InjectionUtil.setField(Chat.ChatReply.class, chatReply, "quantity", quantity);
            String title = parcel .readString();
            InjectionUtil.setField(Chat.ChatReply.class, chatReply, "title", title);
            String reply = parcel .readString();
            InjectionUtil.setField(Chat.ChatReply.class, chatReply, "reply", reply);
            String type = parcel .readString();
            InjectionUtil.setField(Chat.ChatReply.class, chatReply, "type", type);
            // Registering under the stream key lets later back-references in the same parcel
            // return this instance.
            identityMap .put(identity, chatReply);
            return chatReply;
        }
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return  0;
    }

}
