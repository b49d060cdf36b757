/*
 * Copies a ChatCardData into an Android Parcel and rebuilds it. The nested Address is handed to
 * Address$$Parcelable with the same IdentityCollection, and the two string lists are written as a
 * count followed by their items. Each object is prefixed by an int identity key, so a card met
 * twice in one parcel is written once. read consumes values in exactly the order write emits them,
 * so both must change together.
 */
package tortalor.it.tortalor.chat.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

import tortalor.it.tortalor.order.models.Address;
import tortalor.it.tortalor.order.models.Address$$Parcelable;

public class ChatCardData$$Parcelable
    implements Parcelable, ParcelWrapper<ChatCardData>
{

    private ChatCardData chatCardData;
    public final static Parcelable.Creator<ChatCardData$$Parcelable> CREATOR = new Creator<ChatCardData$$Parcelable>() {


        @Override
        public ChatCardData$$Parcelable createFromParcel(Parcel parcel) {
            return new ChatCardData$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public ChatCardData$$Parcelable[] newArray(int size) {
            return new ChatCardData$$Parcelable[size] ;
        }

    }
    ;

    public ChatCardData$$Parcelable(ChatCardData chatCardData) {
        this.chatCardData = chatCardData;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(chatCardData, parcel, flags, new IdentityCollection());
    }

    /**
     * A card already registered in this map is written as its key alone; otherwise it gets a new
     * key and its fields.
     */
    public static void write(ChatCardData chatCardData, Parcel parcel, int flags, IdentityCollection identityMap) {
        int identity = identityMap .getKey(chatCardData);
        if (identity != -1) {
            parcel .writeInt(identity);
        } else {
            parcel .writeInt(identityMap .put(chatCardData));
            // address is private in ChatCardData, so it is fetched by field name through
            // InjectionUtil. Sharing identityMap means an Address referenced twice in the same
            // parcel goes out only once.
            Address$$Parcelable.write((( Address ) InjectionUtil.getField(Address.class, ChatCardData.class, chatCardData, "address")), parcel, flags, identityMap);
            parcel .writeString(chatCardData .orderId);
            // A list is written as -1 for null, or as its size followed by each string: a list
            // holding p1 and p2 writes 2, p1, p2, and an empty list writes 0 alone.
            if (chatCardData .productIds == null) {
                parcel .writeInt(-1);
            } else {
                parcel .writeInt(chatCardData .productIds.size());
                for (String productId : chatCardData .productIds) {
                    parcel .writeString(productId);
                }
            }
            parcel .writeString(chatCardData .interestId);
            // rating is a primitive int and goes out with no null marker.
            parcel .writeInt(chatCardData .rating);
            parcel .writeString(chatCardData .orderStatus);
            // The primitive boolean is written as 1 for true and 0 for false.
            parcel .writeInt(((chatCardData .showcase)?1 : 0));
            parcel .writeString(chatCardData .expectedDate);
            parcel .writeLong(chatCardData .endTime);
            parcel .writeString(chatCardData .type);
            parcel .writeString(chatCardData .message);
            if (chatCardData .ratingReasons == null) {
                parcel .writeInt(-1);
            } else {
                parcel .writeInt(chatCardData .ratingReasons.size());
                for (String ratingReason : chatCardData .ratingReasons) {
                    parcel .writeString(ratingReason);
                }
            }
        }
    }

    @Override
    public ChatCardData getParcel() {
        return chatCardData;
    }

    /**
     * A known key returns the shared card; a key still only reserved throws, because the card
     * would contain itself.
     */
    public static ChatCardData read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel .readInt();
        if (identityMap .containsKey(identity)) {
            if (identityMap .isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((ChatCardData) identityMap .get(identity));
        } else {
            // The card is registered before the nested Address is read, so a back-reference inside
            // it resolves to this object.
            int reservation = identityMap .reserve();
            ChatCardData chatCardData = new ChatCardData();
            identityMap .put(reservation , chatCardData);
            Address address = Address$$Parcelable.read(parcel, identityMap);
            // The private address field is set reflectively by name, mirroring the fetch in write.
            InjectionUtil.setField(ChatCardData.class, chatCardData, "address", address);
            String orderId = parcel .readString();
            chatCardData .orderId = orderId;
            // A negative count gives null, replacing the empty list the constructor created, while
            // a count of 0 gives a new empty list.
            int productIdCount = parcel .readInt();
            List<String> productIds;
            if (productIdCount <0) {
                productIds = null;
            } else {
                // The list is sized up front from the count, and exactly that many strings are
                // then read.
                productIds = new ArrayList<String>(productIdCount);
                for (int index = 0; index <productIdCount; index++ ) {
                    String productId = parcel .readString();
                    productIds .add(productId);
                }
            }
            chatCardData .productIds = productIds;
            String interestId = parcel .readString();
            chatCardData .interestId = interestId;
            int rating = parcel .readInt();
            chatCardData .rating = rating;
            String orderStatus = parcel .readString();
            chatCardData .orderStatus = orderStatus;
            // Only 1 reads as true, matching the 1 or 0 written for showcase.
            boolean showcase = parcel .readInt() == 1;
            chatCardData .showcase = showcase;
            String expectedDate = parcel .readString();
            chatCardData .expectedDate = expectedDate;
            long endTime = parcel .readLong();
            chatCardData .endTime = endTime;
            String type = parcel .readString();
            chatCardData .type = type;
            String message = parcel .readString();
            chatCardData .message = message;
            // ratingReasons is read last because write emits it last; its count works like
            // productIds.
            int ratingReasonCount = parcel .readInt();
            List<String> ratingReasons;
            if (ratingReasonCount <0) {
                ratingReasons = null;
            } else {
                ratingReasons = new ArrayList<String>(ratingReasonCount);
                for (int index = 0; index <ratingReasonCount; index++ ) {
                    String ratingReason = parcel .readString();
                    ratingReasons .add(ratingReason);
                }
            }
            chatCardData .ratingReasons = ratingReasons;
            // Storing the card under the stream key lets later references in this parcel resolve
            // to it.
            identityMap .put(identity, chatCardData);
            return chatCardData;
        }
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return  0;
    }

}
