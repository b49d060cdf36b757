/*
 * Lets the user share a product in one of two forms: a link with a share code, or a product card
 * with image, name and an optional price. The share can go to WhatsApp, to any app through the
 * system chooser, or into an in-app chat. newInstance or newShowcaseInstance store the inputs in
 * the arguments bundle. onCreateView binds the views, and applyArguments reads the inputs back and
 * sets up one layout. For the card, Fresco fetches the image as a bitmap, saveBitmap writes it to
 * public storage once write permission is held, and share attaches it by content URI.
 * pendingAction remembers which button was pressed, so share can run again after a permission
 * result. A price entered in PriceDialogFragment arrives as a PriceEntry over EventBus while the
 * fragment is started.
 */
package tortalor.it.tortalor.product.fragments;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.crashlytics.android.Crashlytics;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.parceler.Parcels;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.chat.activities.ShareToChatActivity;
import tortalor.it.tortalor.chat.models.Chat;
import tortalor.it.tortalor.common.listeners.NoArgCallback;
import tortalor.it.tortalor.config.ImageUrls;
import tortalor.it.tortalor.config.PermissionHelper;
import tortalor.it.tortalor.product.ProductActivity;
import tortalor.it.tortalor.product.pricing.PriceEntry;
import tortalor.it.tortalor.utils.AppUtils;
import tortalor.it.tortalor.utils.FileUtils;

public class ShareFragment extends Fragment {

  @BindView(R.id.fs_switch) SwitchCompat switchCompat;
  @BindView(R.id.fs_price) MyTextView price;
  @BindView(R.id.fs_product_name) MyTextView productName;
  @BindView(R.id.fs_prod_link) MyTextView linkView;
  @BindView(R.id.fs_share_code) MyTextView shareCodeView;
  @BindView(R.id.fs_product_img) SimpleDraweeView productImage;
  @BindView(R.id.fs_whatsapp) FrameLayout whatsApp;
  @BindView(R.id.f_share_chat) FrameLayout chat;
  @BindView(R.id.fs_others) FrameLayout others;
  @BindView(R.id.fs_prod_link_container) RelativeLayout prodLinkContainer;
  @BindView(R.id.fs_code_container) FrameLayout codeContainer;
  @BindView(R.id.fs_purple_back_product_mode) View purpleBackProductMode;
  @BindView(R.id.fs_purple_back_link_mode) View purpleBackLinkMode;
  @BindView(R.id.fs_prod_img_and_price_container) LinearLayout prodImgPriceContainer;

  /**
   * Content URI of the saved JPEG. It stays null until saveBitmap succeeds.
   */
  private Uri imageUri;
  private Context context;
  private String productId, name, link, shareCode;
  private float mrp;
  /**
   * 0 selects the product card layout and layoutLink (1) the link layout. Any other value hides
   * the link, code and card containers.
   */
  private int layoutType;
  /**
   * Set when the permission dialog sends the user to app settings, so that onResume can dismiss
   * that dialog when the user comes back.
   */
  private boolean settingsOpened = false;
  /**
   * actionWhatsApp, actionOthers and actionChat are values for pendingAction. layoutLink is
   * compared against layoutType instead.
   */
  private final int actionWhatsApp = 0;
  private final int layoutLink = 1;
  private final int actionOthers = 2;
  private final int actionChat = 3;
  /**
   * Stays -1 until a button is pressed. With -1, share starts no activity, although in product
   * mode it may still request permission or save the bitmap.
   */
  private int pendingAction = -1;
  private final int actionDefault = 1;
  /**
   * imageSaved stops share from rewriting the file on every press once a save has succeeded.
   * showcase changes the card colours and appends ?showcase=true to chat links.
   */
  private boolean imageSaved = false, showcase = false;
  private Dialog dialog;
  private String imageUrl, primaryColor;
  /**
   * The decoded product image, set asynchronously by fetchShareBitmap. While it is null, share
   * skips saving a file.
   */
  private Bitmap shareBitmap;

  public ShareFragment() {
    // Required empty public constructor
  }

  /*
   * Creates the Fragment with the layout to be displayed (link or product details)
   * chosen by layoutType
   */
  public static ShareFragment newInstance(int layoutType, String link, String name, float mrp,
    String imgUrl, String productId, String shareCode) {
    // All inputs go into the arguments bundle, which Android keeps when it recreates the fragment.
    // applyArguments reads them back using the same keys.
    ShareFragment fragment = new ShareFragment();
    Bundle args = new Bundle();
    args.putInt("shareLayoutType", layoutType);
    args.putString("link", link);
    args.putFloat("mrp", mrp);
    args.putString("name", name);
    args.putString("imgUrl", imgUrl);
    args.putString("pId", productId);
    args.putString("shareCode", shareCode);
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Builds a product card share (layout type 0) flagged as showcase. The link and shareCode keys
   * are never set, so applyArguments reads them as null.
   */
  public static ShareFragment newShowcaseInstance(String name, float mrp, String imgUrl, String productId) {
    ShareFragment fragment = new ShareFragment();

    Bundle args = new Bundle();
    args.putInt("shareLayoutType", 0);
    args.putFloat("mrp", mrp);
    args.putString("name", name);
    args.putString("imgUrl", imgUrl);
    args.putString("pId", productId);
    args.putBoolean("isShowcase", true);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    View v = inflater.inflate(R.layout.fragment_share, container, false);
    context = getContext();
    // The primary colour comes from the "application" preferences, falling back to #000000. It is
    // used only for the price text of a card that is not a showcase.
    primaryColor = context.getSharedPreferences("application", Context.MODE_PRIVATE)
      .getString("colorPrimary", "#000000");
    // Views must be bound before applyArguments runs, because it sets their visibility and text
    // straight away.
    ButterKnife.bind(this, v);
    applyArguments();
    return v;
  }

  private void applyArguments() {
    Bundle args = getArguments();
    layoutType = args.getInt("shareLayoutType");
    name = args.getString("name");
    mrp = args.getFloat("mrp");
    imageUrl = args.getString("imgUrl");
    productId = args.getString("pId");
    link = args.getString("link");
    shareCode = args.getString("shareCode");
    showcase = args.getBoolean("isShowcase");
    // Link mode hides the image card and shows the link, made selectable so it can be copied,
    // together with the share code.
    if (layoutType == layoutLink) {
      prodImgPriceContainer.setVisibility(View.GONE);
      prodLinkContainer.setVisibility(View.VISIBLE);
      codeContainer.setVisibility(View.VISIBLE);
      purpleBackLinkMode.setVisibility(View.VISIBLE);
      linkView.setText(link);
      linkView.setTextIsSelectable(true);
      shareCodeView.setText(shareCode);
    } else if (layoutType == 0) {
      prodLinkContainer.setVisibility(View.GONE);
      codeContainer.setVisibility(View.GONE);
      shareCodeView.setVisibility(View.GONE);
      prodImgPriceContainer.setVisibility(View.VISIBLE);
      if (showcase) {
        purpleBackProductMode.setBackground(ContextCompat.getDrawable(getContext(), R.drawable
          .green_tealish_bg));
        price.setTextColor(ContextCompat.getColor(getContext(), R.color.green_tealish));
      } else {
        purpleBackProductMode.setBackground(ContextCompat.getDrawable(getContext(), R.drawable
          .purple_gradient));
        price.setTextColor(Color.parseColor(primaryColor));
      }
      purpleBackProductMode.setVisibility(View.VISIBLE);
      price.setText(AppUtils.getInstance().formatRupee(getContext(), mrp));
      productName.setText(name);

      //  set product image
      ImageUrls.loadImage(imageUrl, productImage, "product_image_size");

      //  check for storage permission
      ensureStoragePermission();
      // The fetch runs in the background. Until it delivers, shareBitmap is null, so a share
      // pressed before then saves no file.
      fetchShareBitmap();
    } else {
      prodLinkContainer.setVisibility(View.GONE);
      codeContainer.setVisibility(View.GONE);
      prodImgPriceContainer.setVisibility(View.GONE);
    }
    // The WhatsApp button is hidden when that package is not installed. startWhatsAppShare still
    // catches the case where no activity handles the intent.
    if (!AppUtils.isPackageInstalled("com.whatsapp", getActivity())) {
      whatsApp.setVisibility(View.GONE);
    }
  }

  /**
   * Each button stores its choice in pendingAction before calling share. This lets the permission
   * result handler replay the same choice.
   */
  @OnClick({ R.id.fs_whatsapp, R.id.fs_others, R.id.f_share_chat }) void onClick(View view) {
    switch (view.getId()) {
      case R.id.fs_whatsapp:
        pendingAction = actionWhatsApp;
        share();
        break;
      case R.id.fs_others:
        pendingAction = actionOthers;
        share();
        break;
      case R.id.f_share_chat:
        pendingAction = actionChat;
        share();
        break;
    }
}

  /**
   * Turning the switch on opens the price dialog. Turning it off, whether by the user or by
   * getUpdatedPrice calling setChecked(false), hides the price.
   */
  @OnCheckedChanged(R.id.fs_switch) void onCheckedChanged(CompoundButton buttonView,
    boolean isChecked) {
    if (isChecked) {
      showPriceDialog();
    } else {
      price.setVisibility(View.GONE);
    }
  }

  /**
   * Shows the price dialog on the activity's fragment manager, passing the current mrp and the
   * showcase flag. This fragment handles PriceEntry events in getUpdatedPrice.
   */
  private void showPriceDialog() {
    final PriceDialogFragment priceDialogFragment = PriceDialogFragment.newInstance();
    Bundle bundle = new Bundle();
    bundle.putFloat("mrp", mrp);
    bundle.putBoolean("isShowcase", showcase);
    priceDialogFragment.setArguments(bundle);
    priceDialogFragment.show(getActivity().getSupportFragmentManager(), "priceFrag");
  }

  private void share() {
    Intent shareIntent = new Intent();
    shareIntent.setAction(Intent.ACTION_SEND);
    if (layoutType == layoutLink) {
      shareIntent.setType("text/plain");
      // Chat shares ignore the Intent built above and go through ShareToChatActivity instead.
      if (pendingAction == actionChat) {
        shareToChat(link);
      } else if (pendingAction == actionWhatsApp) {
        shareIntent.putExtra(Intent.EXTRA_TEXT, link);
        shareIntent.setPackage("com.whatsapp");
        startWhatsAppShare(shareIntent);
      } else if (pendingAction == actionOthers) {
        shareIntent.putExtra(Intent.EXTRA_TEXT, link);
        showShareChooser(shareIntent);
      }
    } else if (layoutType == 0) {
      if (pendingAction == actionChat) {
        String chatLink = "tortalor://product/" + productId;
        if (showcase) {
          chatLink = chatLink + "?showcase=true";
        }
        shareToChat(chatLink);
      } else {
        // An mrp of exactly 0 counts as no price, so the text holds only the name.
        if (mrp != 0.0f) {
          shareIntent.putExtra(Intent.EXTRA_TEXT, name + ", MRP " + mrp);
        } else {
          shareIntent.putExtra(Intent.EXTRA_TEXT, name);
        }
        //  ask for the storage permission again if it is not granted.
        if (!PermissionHelper.hasPermission(getActivity(), WRITE_EXTERNAL_STORAGE)) {
          // Nothing is shared on this press. If permission is then granted,
          // onRequestPermissionsResult calls share again with the same pendingAction.
          ensureStoragePermission();
          return;
        }
        // The file is saved once per fragment instance, and later presses reuse imageUri.
        if (!imageSaved && shareBitmap != null) {
          saveBitmap(shareBitmap);
        }
        if (pendingAction == actionWhatsApp) {
          shareIntent.setType("image/*");
          shareIntent.setPackage("com.whatsapp");
          shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
          startWhatsAppShare(shareIntent);
        } else if (pendingAction == actionOthers) {
          shareIntent.setAction(Intent.ACTION_SEND);
          shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
          shareIntent.setType("image/*");
          showShareChooser(shareIntent);
        }
      }
    }
  }

  /**
   * Wraps the text as the only Chat in a list, parceled under "chatToForward", for
   * ShareToChatActivity to receive.
   */
  private void shareToChat(String link) {
    Intent intent = new Intent(getContext(), ShareToChatActivity.class);
    List<Chat> chats = new ArrayList<>();
    Chat chat = new Chat(link);
    chats.add(chat);
     intent.putExtra("chatToForward",  Parcels.wrap(chats));
    startActivity(intent);

  }

  /**
   * If no activity can handle the intent, the exception is logged to Crashlytics and the user sees
   * a toast instead of a crash.
   */
  private void startWhatsAppShare(Intent shareIntent) {
    try {
      startActivity(shareIntent);
    } catch (ActivityNotFoundException ex) {
      Crashlytics.logException(ex);
      Toast.makeText(getActivity(), "WhatsApp is not installed.", Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * The chooser offers every app that accepts the intent's MIME type.
   */
  private void showShareChooser(Intent shareIntent) {
    Intent chooser = Intent.createChooser(shareIntent, "Share using: ");
    startActivity(chooser);
  }

  /**
   * A "confirm" label with price 0 turns the switch off and shows a warning. A nonzero confirmed
   * price replaces mrp. Any other label hides the price and turns the switch off. Turning the
   * switch off also fires onCheckedChanged(false), which hides the price.
   */
  @Subscribe(threadMode = ThreadMode.MAIN) public void getUpdatedPrice(PriceEntry priceEntry) {
    if (priceEntry.label.equalsIgnoreCase("confirm")) {
      if (priceEntry.price == 0.0f) {
        switchCompat.setChecked(false);
        if (priceEntry.label.equalsIgnoreCase("confirm")) {
          Toast.makeText(getActivity(), "Price to be shared can not be empty or 0",
            Toast.LENGTH_LONG).show();
        }
      } else {
        // The new mrp is what later share text uses and what the next price dialog receives.
        mrp = priceEntry.price;
        price.setVisibility(View.VISIBLE);
        price.setText(AppUtils.getInstance().formatRupee(getContext(), mrp));
      }
    } else {
      price.setVisibility(View.GONE);
      switchCompat.setChecked(false);
    }
  }

  @Override public void onStart() {
    super.onStart();
    // The fragment is registered only between onStart and onStop, so PriceEntry events posted
    // while it is stopped are not delivered to it.
    EventBus.getDefault().register(this);
  }

  @Override public void onStop() {
    super.onStop();
    EventBus.getDefault().unregister(this);
  }

  /**
   * Asks Fresco's pipeline for the decoded image. The subscriber callbacks run on whichever thread
   * delivers the result, because CallerThreadExecutor runs them in place.
   */
  private void fetchShareBitmap() {
    ImageRequest imageRequest =
      ImageRequestBuilder.newBuilderWithSource(Uri.parse(imageUrl)).build();
    final DataSource<CloseableReference<CloseableImage>> dataSource =
      Fresco.getImagePipeline().fetchDecodedImage(imageRequest, this);

    dataSource.subscribe(new BaseBitmapDataSubscriber() {

      @Override public void onNewResultImpl(Bitmap bitmap) {
        // Only the final result is kept, so intermediate results of a progressive load are
        // ignored. The data source is closed right after the bitmap is stored.
        if (dataSource.isFinished() && bitmap != null) {
          shareBitmap = Bitmap.createBitmap(bitmap);
          dataSource.close();
        }
      }

      // On failure shareBitmap stays null, so share goes ahead without an image file.
      @Override public void onFailureImpl(DataSource dataSource) {
        if (dataSource != null) {
          dataSource.close();
        }
      }
    }, CallerThreadExecutor.getInstance());
  }

  /**
   * Writes the bitmap as a JPEG at quality 85 to Pictures/Tortalor/IMG_<productId>.jpg, replacing
   * any earlier file for that product id, then records a URI that other apps can open.
   */
  private void saveBitmap(Bitmap bitmap) {
    try {
      File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
        "Tortalor");
      // If the directory cannot be created, the FileOutputStream constructor throws, and the catch
      // below leaves imageSaved false.
      dir.mkdirs();

      String fileName = "IMG_" + productId + ".jpg";

      File imageFile = new File(dir, fileName);
      if (imageFile.exists()) {
        imageFile.delete();
      }
      FileOutputStream fileOutputStream = new FileOutputStream(imageFile);
      try {
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, fileOutputStream);
        fileOutputStream.flush();
      } finally {
        // The stream is closed even when compress or flush throws.
        fileOutputStream.close();
      }

      // Holds a content URI from the app's file provider, which receiving apps can open.
      imageUri = FileUtils.getUriForFile(imageFile, getContext());
      // Set only after both the file and its URI exist. Any exception leaves it false, so the next
      // share tries to save again.
      imageSaved =  true;
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Without permission, starts the system request with request code 1, whose answer arrives in
   * onRequestPermissionsResult. With permission already held, it goes straight to share.
   */
  private void ensureStoragePermission() {
    //  check for storage permission
    if (!PermissionHelper.hasPermission(getActivity(), WRITE_EXTERNAL_STORAGE)) {
      requestPermissions(new String[] { WRITE_EXTERNAL_STORAGE }, 1);
    } else {
      share();
    }
  }

  @Override public void onRequestPermissionsResult(int requestCode, String[] permissions,
    int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    // The retry callback asks again through the normal request. The settings callback opens this
    // app's details page, for when the system will no longer show the prompt.
    final NoArgCallback retryCallback = new NoArgCallback() {
      @Override public void onAction() {
        ensureStoragePermission();
      }
    };

    final NoArgCallback settingsCallback = new NoArgCallback() {
      @Override public void onAction() {
        settingsOpened = true;
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
      }
    };

    // If granted, saves the bitmap and replays the pending share. If the permission is marked
    // permanently denied, offers settings. Otherwise explains why storage is needed and offers a
    // retry.
    switch (requestCode) {
      case 1:
        // If the request is cancelled, the result arrays are empty.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          saveBitmap(shareBitmap);
          share();

        } else if (PermissionHelper.isPermissionPermanentlyDenied((ProductActivity) getActivity(),
          WRITE_EXTERNAL_STORAGE)) {
          showPermissionDialog("Access to storage is required to share the product. Check your " +
              "settings and allow access.", "Open Settings",
            settingsCallback);
        } else {
          showPermissionDialog("Please give access to storage to share the product.", "Grant " +
              "Permission",
           retryCallback);
        }
    }
  }

  /**
   * At most one permission dialog exists at a time. A dialog that is already showing is dismissed
   * before the field is replaced. Both buttons dismiss through the field, which by then points to
   * this dialog.
   */
  private void showPermissionDialog(String msg, String action, final NoArgCallback arg) {
    if (dialog != null && dialog.isShowing()) {
      dialog.dismiss();
    }
    dialog = null;
    dialog = new AlertDialog.Builder(getActivity()).setMessage(msg)
      .setPositiveButton(action, new DialogInterface.OnClickListener() {
        @Override public void onClick(DialogInterface dialog, int which) {
          if (arg != null) {
            // The callback runs before dismissal. The settings callback sets settingsOpened first,
            // so onResume can clean up when the user returns.
            arg.onAction();
          }
          ShareFragment.this.dialog.dismiss();
        }
      })
      .setNegativeButton("CLOSE", new DialogInterface.OnClickListener() {
        @Override public void onClick(DialogInterface dialog, int which) {
          ShareFragment.this.dialog.dismiss();
        }
      })
      .create();
    dialog.show();
  }

  @Override public void onResume() {
    super.onResume();
    // After returning from settings, a dialog left open is dismissed. The share is not retried
    // here, so the user must press a share button again.
    if (settingsOpened) {
      if (dialog != null && dialog.isShowing()) dialog.dismiss();
      settingsOpened = false;
    }
  }
}
