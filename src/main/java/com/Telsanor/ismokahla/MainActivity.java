/*
 * Lets the user place two editable text fields over a background image, drag them around inside
 * container, change the first field's color and size, and then save or share a snapshot. onCreate
 * wires the buttons, dialogs and touch listeners, and sets the background from an int resource id
 * passed in the launching intent. The size chosen in the size dialog is stored under the key
 * "progress" in a private preferences file and read back on the next start. Saving first goes
 * through a runtime storage permission check, whose result returns to onRequestPermissionsResult
 * with request code 33 before saveImage runs. Sharing writes a JPEG to internal storage, and each
 * share button then sends that file; many actions also try to show a full-screen interstitial ad.
 */
package com.Telsanor.ismokahla;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.OpacityBar;
import com.larswerkman.holocolorpicker.SVBar;
import com.larswerkman.holocolorpicker.SaturationBar;

import java.io.File;
import java.io.FileOutputStream;
import java.util.UUID;

/**
 * Activity that also acts as the color picker's listener, so picker changes reach onColorChanged
 * once the color dialog has been opened.
 */
public class MainActivity extends AppCompatActivity implements ColorPicker.OnColorChangedListener
{
    /**
     * Last color taken from the picker. It is static, so every instance of this activity in the
     * same process shares it.
     */
    private static  int colorint=-1;
    private EditText moveableText,moveableText2;
    private RelativeLayout container;
    /**
     * Position of the text being dragged, taken from that field when the drag starts. Both drag
     * listeners add their deltas to these same two fields.
     */
    float xAxis=1,yAxis=1;
    /**
     * Interstitial ad requested once in onCreate; displayInterstitial shows it only after loading
     * has finished.
     */
    private InterstitialAd interstitial;
    /**
     * One color dialog, built in onCreate and reused by each press of the color button, so the
     * same picker keeps its state between openings.
     */
    private Dialog colorDialog;
    private ColorPicker picker;
    /**
     * Private preferences file that holds the stored text size under the key "progress".
     */
    private SharedPreferences sharedpreferences;
    /**
     * Snapshot made by shareImage. Each share button recycles it after sending, and the next
     * shareImage call creates a new one.
     */
    Bitmap btm;
    /**
     * Text size last reported by the size dialog's seek bar: onProgressChanged writes it, and
     * onStopTrackingTouch applies and stores it. It starts at 30, the same default used when no
     * size has been stored.
     */
    int progress = 30;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The interstitial is requested at once so it has time to load before the first
        // displayInterstitial call; until it loads, that call shows nothing.
        interstitial = new InterstitialAd(MainActivity.this);
        interstitial.setAdUnitId(getString(R.string.full_Ads));
        AdRequest adInterstitial = new AdRequest.Builder().build();
        interstitial.loadAd(adInterstitial);
        AdView mAdView =  findViewById(R.id.adView);
        mAdView.loadAd(new AdRequest.Builder().build());
        moveableText=findViewById(R.id.moveableText);
        moveableText2=findViewById(R.id.moveableText2);
        // Both fields get white hint text over a translucent black backing so they stay visible on
        // any background. saveImage clears this backing before it takes its snapshot.
        moveableText.setHintTextColor(Color.parseColor("#ffffff"));
        moveableText2.setHintTextColor(Color.parseColor("#ffffff"));
        moveableText.setBackgroundColor(Color.parseColor("#75000000"));
        moveableText2.setBackgroundColor(Color.parseColor("#75000000"));
        // Long clicks are turned off on both fields, so holding a field to drag it is not handled
        // as a long click.
        moveableText.setLongClickable(false);
        moveableText2.setLongClickable(false);
        // The color dialog and its picker are built once here. The picker's starting color goes to
        // the first field only, and moveableText2 keeps its layout color.
        colorDialog= new Dialog(this);
        colorDialog.setTitle("اختيار لون الخط :");
        colorDialog.setContentView(R.layout.color_chooser);
        picker = colorDialog.findViewById(R.id.picker);
        colorint=picker.getColor();
        moveableText.setTextColor(colorint);
        ImageButton save=findViewById(R.id.btn_save);
        ImageButton share= toolbar.findViewById(R.id.btn_share);
        ImageButton color= toolbar.findViewById(R.id.btn_color);
        ImageButton brush= toolbar.findViewById(R.id.btn_fontsize);
         TextView tv=toolbar.findViewById(R.id.Title);
         tv.setVisibility(View.GONE);
        share.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                shareImage();
            }
        });
        container=findViewById(R.id.container);
        // Restores the stored size, or 30 if none was stored. setTextSize(float) takes scaled
        // pixels, so the value is an sp size. Only moveableText gets it.
        sharedpreferences = getSharedPreferences("RmdnApp", MODE_PRIVATE);
        int  progressReceived = sharedpreferences.getInt("progress", 30);
        moveableText.setTextSize(progressReceived);
        color.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The three bars are looked up in the dialog on each press and attached to the
                // picker, which then feeds their changes into the picker's color.
                SVBar svBar = colorDialog.findViewById(R.id.svbar);
                OpacityBar opacityBar = colorDialog.findViewById(R.id.opacitybar);
                SaturationBar saturationBar = colorDialog.findViewById(R.id.saturationbar);
                colorint = picker.getColor();
                // The current color is recorded as the old center color, but showing it is turned
                // off, so the picker displays only the live color.
                picker.setOldCenterColor(picker.getColor());
                // With the activity as listener, each change reaches moveableText at once through
                // onColorChanged. Cancel therefore only closes the dialog and does not undo a
                // color that is already applied.
                picker.setOnColorChangedListener(MainActivity.this);
                picker.setShowOldCenterColor(false);
                picker.addOpacityBar(opacityBar);
                picker.addSaturationBar(saturationBar);
                picker.addSVBar(svBar);
                colorDialog.show();
                TextView cancel = colorDialog.findViewById(R.id.txtDecline);
                cancel.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        colorDialog.dismiss();
                    }
                });
                TextView Ok = colorDialog.findViewById(R.id.txtAccept);
                Ok.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Accept also only closes the dialog, since the color is already applied,
                        // and then gives the interstitial a chance to show.
                        colorDialog.dismiss();
                        displayInterstitial();
                    }
                });
            }
        });
        brush.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // A new size dialog is built on each press, unlike the shared color dialog.
                final Dialog brush = new Dialog(MainActivity.this);
                brush.setTitle("اختيار حجم الخط :");
                brush.setContentView(R.layout.brush_chooser);
                brush.show();
                SeekBar seekBrush=brush.findViewById(R.id.seekBrushSize);
                // The slider starts at the stored size, and the same size is applied to the field
                // so field and slider agree when the dialog opens.
                progress = sharedpreferences.getInt("progress", 30);
                seekBrush.setProgress(progress);
                moveableText.setTextSize(progress);
                seekBrush.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
                {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
                    {
                        // Only records the value while the thumb moves; the size is applied when
                        // the drag ends. The parameter hides the field, so the explicit
                        // MainActivity.this is what reaches the field.
                        MainActivity.this.progress=progress;

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar)
                    {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar)
                    {
                        // Here progress is the activity field set in onProgressChanged, because
                        // this listener has no field of that name. For example, sliding to 45 and
                        // releasing sets a 45 sp text size and stores 45, which the next onCreate
                        // or the next dialog opening reads back. commit writes synchronously.
                        moveableText.setTextSize(progress);
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        editor.putInt("progress",progress);
                        editor.commit();

                    }
                });
                // Both buttons only close the dialog. A size set by releasing the slider is
                // already stored, so Cancel does not revert it.
                TextView cancel = brush.findViewById(R.id.txtDecline);
                cancel.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        brush.dismiss();
                    }
                });
                TextView Ok = brush.findViewById(R.id.txtAccept);
                Ok.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        brush.dismiss();
                        displayInterstitial();
                    }
                });

            }
        });
        save.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // The ad is offered before the permission check, whatever its outcome.
                displayInterstitial();
                // Below API 23, storage permission is granted at install, so the confirmation
                // dialog opens directly. From API 23 on, a missing permission is requested with
                // code 33 and saving resumes in onRequestPermissionsResult.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 33);
                    } else
                        saveImage();
                } else {
                    saveImage();
                }
            }
        });
        Bundle extras = getIntent().getExtras();
        if(extras != null)
        {
            // A missing "image" key reads as 0, and setBackgroundResource(0) removes the
            // background. With no extras at all, the layout background is kept.
            int imageId = extras.getInt("image");
            container.setBackgroundResource(imageId);
        }
        // Drag handling for the first text field. Each move is clamped so the field stays fully
        // inside container.
        moveableText.setOnTouchListener(new View.OnTouchListener()
        {
            // Only START_DRAGGING is ever tested. status defaults to 0, which equals
            // START_DRAGGING, so moves are followed even before any ACTION_DOWN has been seen.
            private static final int START_DRAGGING = 0;
            private static final int STOP_DRAGGING = 1;
            // Grab point at ACTION_DOWN, in the field's own coordinates.
            float lastXAxis = 0;
            float lastYAxis = 0;
            int flag = 0;
            private int status;
            @Override
            public boolean onTouch(View v, MotionEvent me)
            {
                Log.e("me.getAction()", ""+me.getAction());
                if (me.getAction() == MotionEvent.ACTION_DOWN)
                {
                    status = START_DRAGGING;
                    // Records where the finger grabbed the field and where the field sits in its
                    // parent. The shared xAxis and yAxis restart from this field's position.
                    lastXAxis = me.getX();
                    lastYAxis = me.getY();
                    MainActivity.this.xAxis = v.getX();
                    MainActivity.this.yAxis = v.getY();
                }
                else if (me.getAction() == MotionEvent.ACTION_UP)
                {
                    status = STOP_DRAGGING;
                    flag = 0;
                }
                else if (me.getAction() == MotionEvent.ACTION_MOVE)
                {
                    if (status == START_DRAGGING)
                    {
                        flag = 1;
                        // me.getX() is relative to the field, which moves with the finger, so the
                        // difference from the grab point is just the motion since the last
                        // repositioning. Example: the field is at x=100 and grabbed at local x=40.
                        // The finger moves 10 px right, local x becomes 50, dx=10, and the field
                        // goes to 110. Another 5 px gives local x 45 after that shift, dx=5, and
                        // x=115.
                        float dx = me.getX() - lastXAxis;
                        float dy = me.getY() - lastYAxis;
                        MainActivity.this.xAxis += dx;
                        MainActivity.this.yAxis += dy;
                        Log.e("me.getY()", ""+container.getHeight());
                        Log.e("me.getY()1", ""+MainActivity.this.yAxis);
                        // The clamps keep the field inside container. With a container 1080 wide
                        // and a field 300 wide, x is held between 0 and 780, so a computed 800
                        // becomes 780. If the field is larger than the container, the upper bound
                        // is negative and wins, since it is applied after the lower one.
                        if (MainActivity.this.yAxis < 0)
                        {
                            MainActivity.this.yAxis = 0;
                        }
                        if (MainActivity.this.yAxis > container.getHeight() - moveableText.getHeight())
                        {
                            MainActivity.this.yAxis = container.getHeight() - moveableText.getHeight();
                        }
                        if (MainActivity.this.xAxis < 0)
                        {
                            MainActivity.this.xAxis = 0;
                        }
                        if (MainActivity.this.xAxis > container.getWidth() - moveableText.getWidth())
                        {
                            MainActivity.this.xAxis = container.getWidth() - moveableText.getWidth();
                        }
                        // Positions are cut to whole pixels when set, while xAxis and yAxis keep
                        // the fractional values for the next move.
                        v.setX((int) MainActivity.this.xAxis);
                        v.setY((int) MainActivity.this.yAxis);
                        v.invalidate();
                    }
                }
                // Returning false lets the EditText handle the same events as well, so it can
                // still take focus and place the cursor.
                return false;
            }
        });
        // Same drag logic as the first field, but clamped against moveableText2's own size. The
        // two listeners share xAxis and yAxis, which each ACTION_DOWN resets from the field being
        // touched.
        moveableText2.setOnTouchListener(new View.OnTouchListener()
        {
            private static final int START_DRAGGING = 0;
            private static final int STOP_DRAGGING = 1;
            float lastXAxis = 0;
            float lastYAxis = 0;
            int flag = 0;
            private int status;
            @Override
            public boolean onTouch(View v, MotionEvent me)
            {
                Log.e("me.getAction()", ""+me.getAction());
                if (me.getAction() == MotionEvent.ACTION_DOWN)
                {
                    status = START_DRAGGING;
                    lastXAxis = me.getX();
                    lastYAxis = me.getY();
                    MainActivity.this.xAxis = v.getX();
                    MainActivity.this.yAxis = v.getY();
                }
                else if (me.getAction() == MotionEvent.ACTION_UP)
                {
                    status = STOP_DRAGGING;
                    flag = 0;
                }
                else if (me.getAction() == MotionEvent.ACTION_MOVE)
                {
                    if (status == START_DRAGGING)
                    {
                        flag = 1;
                        float dx = me.getX() - lastXAxis;
                        float dy = me.getY() - lastYAxis;
                        MainActivity.this.xAxis += dx;
                        MainActivity.this.yAxis += dy;
                        Log.e("me.getY()", ""+container.getHeight());
                        Log.e("me.getY()1", ""+MainActivity.this.yAxis);
                        if (MainActivity.this.yAxis < 0)
                        {
                            MainActivity.this.yAxis = 0;
                        }
                        if (MainActivity.this.yAxis > container.getHeight() - moveableText2.getHeight())
                        {
                            MainActivity.this.yAxis = container.getHeight() - moveableText2.getHeight();
                        }
                        if (MainActivity.this.xAxis < 0)
                        {
                            MainActivity.this.xAxis = 0;
                        }
                        if (MainActivity.this.xAxis > container.getWidth() - moveableText2.getWidth())
                        {
                            MainActivity.this.xAxis = container.getWidth() - moveableText2.getWidth();
                        }
                        v.setX((int) MainActivity.this.xAxis);
                        v.setY((int) MainActivity.this.yAxis);
                        v.invalidate();
                    }
                }
                return false;
            }
        });
    }
    /**
     * Snapshots main_layout into btm and writes it as a JPEG named image.jpg in the app's internal
     * files directory. The share dialog is shown only if that write succeeds. Each of the four
     * buttons sends the same file with ACTION_SEND, using the app name as subject and a store link
     * to this package as text.
     */
    public void shareImage()
    {
        displayInterstitial();
        String app_package_name;
        final Dialog dialog = new Dialog(MainActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.share_dialog);
        // The text fields are made non-focusable here, and focusable again once the snapshot is
        // taken.
        moveableText.setFocusable(false);
        moveableText2.setFocusable(false);
        ImageView btnFacebook = dialog.findViewById(R.id.btn_facebook);
        ImageView btnShare = dialog.findViewById(R.id.btn_share);
        ImageView btnwhatsapp = dialog.findViewById(R.id.btn_whatsapp);
        ImageView btnMessenger = dialog.findViewById(R.id.btn_facebook_messanger);
        // The package name goes into the store link in the share text.
        app_package_name=getPackageName();
        RelativeLayout mainLayout = findViewById (R.id.main_layout);

        // The drawing cache is turned on only for the snapshot and turned off right after. The
        // fields regain focusability in touch mode once the snapshot is taken.
        mainLayout.setDrawingCacheEnabled(true);
        btm=Bitmap.createBitmap(mainLayout.getDrawingCache());
        mainLayout.setDrawingCacheEnabled(false);
        moveableText.setFocusableInTouchMode(true);
        moveableText2.setFocusableInTouchMode(true);

      try {
            // Quality 100 gives the least JPEG loss, and the same file is overwritten on each
            // call. On any failure a toast is shown and the method returns before any button
            // listener is set or the dialog is shown.
            FileOutputStream bytes = this.getApplicationContext().openFileOutput("image.jpg",MODE_WORLD_READABLE);
            btm.compress (Bitmap.CompressFormat.JPEG, 100, bytes);
            bytes.close();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.saveerror), Toast.LENGTH_SHORT).show();
            return;
        }
        btnMessenger.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Each targeted button closes the dialog and offers the ad before launching.
                // setPackage limits the intent to one app; if that app is absent,
                // ActivityNotFoundException is caught and a toast is shown.
                dialog.dismiss();
                displayInterstitial();
                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_SUBJECT, MainActivity.this.getResources().getString(R.string.app_name));
                intent.putExtra(Intent.EXTRA_TEXT, "يمكنك تحميل تطبيق "+MainActivity.this.getResources().getString(R.string.app_name)+"\t من الرابط https://play.google.com/store/apps/details?id="+app_package_name);
                // getFileStreamPath resolves the same internal file that openFileOutput wrote.
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(getFileStreamPath("image.jpg").getAbsolutePath())));
                intent.setPackage("com.facebook.orca");
                try
                {
                    startActivity(intent);
                }
                catch (android.content.ActivityNotFoundException ex)
                {
                    Toast.makeText(MainActivity.this.getApplicationContext(),"Facebook Messenger not Installed",Toast.LENGTH_SHORT).show();
                }
                // The snapshot is recycled after the intent is handed off; the receiving app reads
                // image.jpg, not btm.
                btm.recycle();
            }
        });
        btnShare.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
                displayInterstitial();
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("image/*");
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, MainActivity.this.getResources().getString(R.string.app_name));
                sharingIntent.putExtra(Intent.EXTRA_TEXT, "يمكنك تحميل تطبيق "+MainActivity.this.getResources().getString(R.string.app_name)+"\t من الرابط https://play.google.com/store/apps/details?id="+app_package_name);
                sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(getFileStreamPath("image.jpg").getAbsolutePath())));
                startActivity(Intent.createChooser(sharingIntent,"مشاركة السؤال : "));
                btm.recycle();
            }
        });
        btnwhatsapp.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view) {
                dialog.dismiss();
                displayInterstitial();
                PackageManager pm=getPackageManager();
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_SUBJECT,MainActivity.this.getResources().getString(R.string.app_name));
                shareIntent.putExtra(Intent.EXTRA_TEXT, "يمكنك تحميل تطبيق " + MainActivity.this.getResources().getString(R.string.app_name) + "\t من الرابط https://play.google.com/store/apps/details?id=" + app_package_name);
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(getFileStreamPath("image.jpg").getAbsolutePath())));
                shareIntent.setPackage("com.whatsapp");
                try
                {
                    // Unlike the other targeted buttons, this one wraps its package-limited intent
                    // in a chooser.
                    startActivity(Intent.createChooser(shareIntent, "مشاركة مع"));
                }
                catch (android.content.ActivityNotFoundException ex)
                {
                    Toast.makeText(MainActivity.this.getApplicationContext(),"WhatsApp not Installed",Toast.LENGTH_SHORT).show();
                }
                btm.recycle();
            }
        });
        btnFacebook.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view) {
                dialog.dismiss();
                displayInterstitial();
                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_SUBJECT,MainActivity.this.getResources().getString(R.string.app_name));
                shareIntent.putExtra(Intent.EXTRA_TEXT, "يمكنك تحميل تطبيق " + MainActivity.this.getResources().getString(R.string.app_name) + "\t من الرابط https://play.google.com/store/apps/details?id=" + app_package_name);
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(getFileStreamPath("image.jpg").getAbsolutePath())));
                shareIntent.setPackage("com.facebook.katana");
                try
                {
                    startActivity(shareIntent);
                }
                catch (android.content.ActivityNotFoundException ex)
                {
                    Toast.makeText(MainActivity.this.getApplicationContext(),"Facebook  not Installed",Toast.LENGTH_SHORT).show();
                }
                btm.recycle();

            }
        });
        // Back or a tap outside closes the dialog without sharing.
        dialog.setCancelable(true);
        dialog.show();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {

        // Each known item starts its action and then falls through to super, whose result is
        // returned for every item.
        int id = item.getItemId();

        if (id == R.id.action_rate)
        {
            RatingApp();
        }
        else if(id == R.id.action_more)
        {
            // Opens the developer's store page, then offers the ad.
            Uri uri = Uri.parse("https://play.google.com/store/apps/developer?id=ExampleDeveloper");
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
            displayInterstitial();

        }
        else if(id== R.id.action_share)
        {
            displayInterstitial();
            String app_package_name=getPackageName();
            // Plain-text share of a store link to this app's package, sent through a chooser.
            String shareBody ="يمكنك تحميل تطبيق "+getResources().getString(R.string.app_name)+"\t"+" من الرابط"+" "+"https://play.google.com/store/apps/details?id="+app_package_name;

            Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            startActivity(Intent.createChooser(sendIntent, "مشاركة مع"));
        }
        else if(id==R.id.action_facebook)
        {
            // Opens the developer's social page; no ad is offered for this item.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://www.facebook.com/exampledeveloper"));
            startActivity(intent);

        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Tries the market: scheme first, so a store app opens the listing directly. When no app
     * handles that scheme, the https store page is opened instead.
     */
    public void RatingApp()
    {
        String app_package_name=getPackageName();
        try
        {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+app_package_name));
            startActivity(intent);
        }
        catch (ActivityNotFoundException anfe)
        {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + app_package_name));
            startActivity(intent);
        }

    }
    /**
     * Asks for confirmation, then stores a snapshot of container in the device's image gallery.
     */
    public void saveImage()
    {
        AlertDialog.Builder builder=new AlertDialog.Builder(MainActivity.this);
        builder.setTitle(getResources().getString(R.string.savedtitle));
        builder.setMessage(getResources().getString(R.string.savedaialog));
        builder.setPositiveButton(getResources().getString(R.string.yes),new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                // The translucent backing is cleared first so only the text shows in the saved
                // image.
                moveableText.setBackgroundColor(Color.parseColor("#00000000"));
                moveableText2.setBackgroundColor(Color.parseColor("#00000000"));
                container.setDrawingCacheEnabled(true);
                // insertImage adds the cached bitmap to the shared image collection under a random
                // UUID-based title. It returns the new entry's URI as a string, or null on
                // failure, and that result picks the toast.
                String imgSaved = MediaStore.Images.Media.insertImage(getContentResolver(),
                        container.getDrawingCache(), UUID.randomUUID().toString() + ".png", "drawing");
                if (imgSaved != null)
                   Toast.makeText(getApplicationContext(),
                        getResources().getString(R.string.savesuccess), Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(getApplicationContext(),
                        getResources().getString(R.string.saveerror), Toast.LENGTH_SHORT).show();
                // Releases the cached bitmap once the insert is done.
                container.destroyDrawingCache();
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.cancel),new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                // Cancel puts the translucent backing back. After a save the fields stay
                // transparent.
                dialog.cancel();
                moveableText.setBackgroundColor(Color.parseColor("#75000000"));
                moveableText2.setBackgroundColor(Color.parseColor("#75000000"));
            }
        });
        builder.show();
    }
    /**
     * Shows the interstitial only if it has finished loading; otherwise the call shows nothing.
     * Many user actions call it, so once loaded the ad can appear at any of them.
     */
    public void displayInterstitial()
    {
        if (interstitial.isLoaded()) {
            interstitial.show();
            Log.e("Ads 1 Display ", "Ads 1 Display");
        }
        Log.e("Ads 2 Display ", "Ads 2 Display");
    }
    @Override
    public void onColorChanged(int color)
    {
        colorint=color;
        moveableText.setTextColor(color);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        switch (requestCode)
        {
            case 33:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    if (ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                    {
                        return;
                    }
                    saveImage();
                }
                else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                    {
                    // On denial the permission is requested again, unless the user chose not to be
                    // asked again.
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},33);
                    }
                break;
        }
    }
}
