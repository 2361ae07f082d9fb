/*
 * Builds the contact screen: fixed labels, an address, one button each for phone, e-mail and
 * website with extra buttons for further values, and a row of social icons. The phone, e-mail and
 * website values come from Splash as delimited lists, with "/" separating phones and "--"
 * separating e-mails and websites. The first item fills the layout's own button, and the rest
 * become new buttons inserted into the buttons parent at computed child indexes. Each button
 * dials, mails or opens whatever text it shows when it is tapped. A social icon appears only when
 * its Splash URL is set.
 */
package ir.elnolin.travel.android.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.andexert.library.RippleView;

import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.ui.component.MyButton;
import ir.elnolin.travel.android.ui.component.MyTextViewEx;
import ir.elnolin.travel.android.ui.global.BaseActivity;

public class ContactUs extends BaseActivity {


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // This runs after the default handling so that leaving uses the slide-out animation; the
        // toolbar back button routes here as well.
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);

        //Setup toolbar
        Toolbar helperToolbar = (Toolbar) findViewById(R.id.activity_contact_us_toolbar);
        setSupportActionBar(helperToolbar);
        ((RippleView) helperToolbar.findViewById(R.id.activity_contact_us_toolbar_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The toolbar background follows the theme color from Splash, but the title is always
        // white here, unlike the tinted back icon.
        findViewById(R.id.activity_contact_us_toolbar_parent).setBackgroundColor(Splash.themeBackgroundColor);
        ((TextView) findViewById(R.id.activity_contact_us_toolbar_title)).setTextColor(Color.WHITE);

        int textColor = Splash.themeTextColor;
        ImageView backImage = (ImageView) findViewById(R.id.activity_contact_us_toolbar_back_icon);
        backImage.setImageDrawable(UiUtils.tintDrawable(backImage.getDrawable(), textColor));

        //Setup content
        TextView supportPhone =(TextView) findViewById(R.id.supportphone);
        // setTextSize without a unit is in scaled pixels, so these labels follow the user's font
        // size.
        supportPhone.setTextSize(18);
        supportPhone.setTextColor(Color.WHITE);
        supportPhone.setText(getString(R.string.co_call_center));
        TextView supportEmail =(TextView) findViewById(R.id.supportemail);
        supportEmail.setTextSize(18);
        supportEmail.setTextColor(Color.WHITE);
        supportEmail.setText(getString(R.string.co_email_center));
        TextView supportWeb =(TextView) findViewById(R.id.supportweb);
        supportWeb.setTextSize(18);
        supportWeb.setTextColor(Color.WHITE);
        supportWeb.setText(getString(R.string.co_website_center));
        MyTextViewEx contactUsAddress = (MyTextViewEx) findViewById(R.id.activity_contact_us_address);
        contactUsAddress.setTextColor(Color.WHITE);
        contactUsAddress.setText(Splash.coAddress);

        // Each of these drawables is one shared object: the same instance is set on the main
        // button and on every extra button of its kind.
        GradientDrawable gdPhone = new GradientDrawable();
        gdPhone.setShape(GradientDrawable.RECTANGLE);
        gdPhone.setCornerRadius(1);
        gdPhone.setColor(Color.rgb(255,150,000));
        gdPhone.setStroke(1, ContextCompat.getColor(this, R.color.gray));

        GradientDrawable gdEmail = new GradientDrawable();
        gdEmail.setShape(GradientDrawable.RECTANGLE);
        gdEmail.setCornerRadius(1);
        gdEmail.setColor(Color.rgb(37,155,36));
        gdEmail.setStroke(1, ContextCompat.getColor(this, R.color.gray));

        GradientDrawable gdWebsite = new GradientDrawable();
        gdWebsite.setShape(GradientDrawable.RECTANGLE);
        gdWebsite.setCornerRadius(1);
        gdWebsite.setColor(Color.rgb(155,36,103));
        gdWebsite.setStroke(1, ContextCompat.getColor(this, R.color.gray));

        // String.split on an empty string gives one empty element, so an empty phone list still
        // leaves a blank first button; only a string made of delimiters alone gives length 0.
        String [] tels = Splash.coTel.split("/");
        // Non-Persian languages show this single number on the phone button and get no extra phone
        // buttons.
        String callCenter = Splash.coTel1;
        String [] emails = Splash.coEmail.split("--");
        String [] websites = Splash.coWebsite.split("--");
        GlobalParametersManager globalPrefrenceManager = new GlobalParametersManager(getApplicationContext());
        MyButton tel = (MyButton) findViewById(R.id.activity_contact_us_tel);
        // In Persian, a value such as "A/B/C" puts A on this button and B and C on two new
        // buttons.
        tel.setText(globalPrefrenceManager.getLanguage().eventName.equals("fa") ? (tels.length >0 ?tels[0] : "") : callCenter );
        tel.setTextColor(Color.WHITE);
        tel.setBackground(gdPhone);
        // The click reads the button's text at that moment and passes it to IntentHelper.dial.
        final MyButton finalTel = tel;
        tel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentHelper.dial(ContactUs.this, finalTel.getText().toString());
            }
        });
        LinearLayout lt = (LinearLayout)findViewById(R.id.activity_contact_us_buttons_parent);
        // Extra phone buttons go in at child index 1 and upward, so with three numbers the two
        // extras take indexes 1 and 2, right after child 0.
        int index = 1;
        // One params object is shared by every added button: full width, wrapped height, a 10 px
        // top margin and 100 px start and end margins.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = 10;
        params.setMarginStart(100);
        params.setMarginEnd(100);
        if(globalPrefrenceManager.getLanguage().eventName.equals("fa"))
        {
            for(int i = 1;i<tels.length;i++)
            {
                // Each extra button's listener reads that button's own text, so a tap dials the
                // number shown on it.
                MyButton tmp = new MyButton(this);
                tmp.setBackground(gdPhone);
                tmp.setTextColor(Color.WHITE);
                tmp.setTextSize(16);
                tmp.setText(tels[i]);
                tmp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IntentHelper.dial(ContactUs.this, tmp.getText().toString());
                    }
                });
                lt.addView(tmp,index,params);
                index++;
            }
        }
        // The first e-mail fills the layout's mail button, and an empty split leaves it blank.
        MyButton mail = (MyButton) findViewById(R.id.activity_contact_us_mail);
        mail.setText(emails.length>0 ? emails[0] : "");
        mail.setBackground(gdEmail);
        mail.setTextColor(Color.WHITE);
        final MyButton finalMail = mail;
        mail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentHelper.sendEmail(ContactUs.this, finalMail.getText().toString());
            }
        });
        // each extra e-mail button is inserted after the previous one
        index = (globalPrefrenceManager.getLanguage().eventName.equals("fa") ? Math.max(1,tels.length) : 1)+1;
        // The base counts at least one phone slot even when the split is empty. In Persian, with
        // tels of length 3 it is 3 + 1 = 4; with length 0 it is 1 + 1 = 2.
        for(int i = 1;i<emails.length;i++)
        {
            // Extra e-mail buttons reuse the shared gdEmail background and the shared params, with
            // text size 16 like the extra phone buttons.
            MyButton tmp = new MyButton(this);
            tmp.setBackground(gdEmail);
            tmp.setTextSize(16);
            tmp.setTextColor(Color.WHITE);
            tmp.setText(emails[i]);
            tmp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentHelper.sendEmail(ContactUs.this, tmp.getText().toString());
                }
            });
            // addView with an index inserts rather than appends, so each insertion moves the later
            // children down one place.
            lt.addView(tmp,index,params);
            index++;
        }

        // The website button follows the same first-item rule as the mail button, using the "--"
        // split.
        MyButton web = (MyButton) findViewById(R.id.activity_contact_us_website);
        web.setText(websites.length>0 ? websites[0] : "");
        web.setBackground(gdWebsite);
        web.setTextColor(Color.WHITE);
        final MyButton finalWeb = web;
        web.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentHelper.openUrl(ContactUs.this, finalWeb.getText().toString());
            }
        });
        // each extra website button is inserted after the previous one
        index = (globalPrefrenceManager.getLanguage().eventName.equals("fa") ? Math.max(1,tels.length) : 1)+Math.max(1,emails.length)+1;
        // The website base skips the phone and e-mail slots, each counted as at least one. For
        // example, in Persian 3 numbers and 2 e-mails give 3 + 2 + 1 = 6.
        for(int i = 1;i<websites.length;i++)
        {
            // Like the e-mail extras, each website extra passes its own shown text to
            // IntentHelper.openUrl.
            MyButton tmp = new MyButton(this);
            tmp.setBackground(gdWebsite);
            tmp.setTextSize(16);
            tmp.setTextColor(Color.WHITE);
            tmp.setText(websites[i]);
            tmp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentHelper.openUrl(ContactUs.this, tmp.getText().toString());
                }
            });
            lt.addView(tmp,index,params);
            index++;
        }

        MyTextViewEx accountInfoText = (MyTextViewEx) findViewById(R.id.activity_contact_us_footer);
        accountInfoText.setTextColor(Color.WHITE);
        accountInfoText.setText(getString(R.string.co_copyright,getString(R.string.app_name_persian)));

        // Sets up the social icons: initFilterMaps handles the Facebook icon, and each call either
        // wires a click or hides its icon.
        initFilterMaps();
        setupTwitter();
        setupInstagram();
        setupWhatsapp();
        setupTelegram();
        setupYoutube();

    }

    /**
     * Each is assigned in its setup method below, holds the icon found in the layout, and is
     * hidden when its URL is missing.
     */
    ImageButton facebookButton;
    ImageButton twitterButton;
    ImageButton instagramButton;
    ImageButton telegramButton;
    ImageButton whatsappButton;
    ImageButton youtubeButton;

    /**
     * The Facebook icon is hidden with GONE when Splash.facebookUrl is null or empty. Otherwise a
     * tap opens the URL in an ACTION_VIEW intent, re-read from Splash at click time.
     */
    private void initFilterMaps() {

            facebookButton = (ImageButton) findViewById(R.id.facebook);
            if (Splash.facebookUrl != null && !Splash.facebookUrl.isEmpty()) {
                facebookButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String url = Splash.facebookUrl;
                        if (url != null && !url.isEmpty())
                            url = Splash.facebookUrl;
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(url));
                        startActivity(i);
                    }
                });
            } else
                facebookButton.setVisibility(View.GONE);
    }

    /**
     * Follows the Facebook pattern for the Instagram URL: GONE when unset, otherwise an
     * ACTION_VIEW intent on tap.
     */
    private void setupInstagram() {
        instagramButton = (ImageButton) findViewById(R.id.insta);
        if (Splash.instagramUrl != null && !Splash.instagramUrl.isEmpty()) {
            instagramButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = Splash.instagramUrl;
                    if (url != null && !url.isEmpty())
                        url = Splash.instagramUrl;
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);
                }
            });
        } else
            instagramButton.setVisibility(View.GONE);
    }

    /**
     * Telegram icon, following the Facebook pattern with Splash.telegramUrl.
     */
    private void setupTelegram() {
        telegramButton = (ImageButton) findViewById(R.id.telegram);
        if (Splash.telegramUrl != null && !Splash.telegramUrl.isEmpty()) {
            telegramButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = Splash.telegramUrl;
                    if (url != null && !url.isEmpty())
                        url = Splash.telegramUrl;
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);
                }
            });
        } else
            telegramButton.setVisibility(View.GONE);
    }

    /**
     * Twitter icon, found by the layout id twiter, with Splash.twitterUrl under the same
     * show-or-hide rule.
     */
    private void setupTwitter() {
        twitterButton = (ImageButton) findViewById(R.id.twiter);
        if (Splash.twitterUrl != null && !Splash.twitterUrl.isEmpty()) {
            twitterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = Splash.twitterUrl;
                    if (url != null && !url.isEmpty())
                        url = Splash.twitterUrl;
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);
                }
            });
        } else
            twitterButton.setVisibility(View.GONE);
    }

    /**
     * WhatsApp icon under the same rule, using Splash.whatsappUrl as the ACTION_VIEW data.
     */
    private void setupWhatsapp() {
        whatsappButton = (ImageButton) findViewById(R.id.whatsapp);
        if (Splash.whatsappUrl != null && !Splash.whatsappUrl.isEmpty()) {
            whatsappButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = Splash.whatsappUrl;
                    if (url != null && !url.isEmpty())
                        url = Splash.whatsappUrl;
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);
                }
            });
        } else
            whatsappButton.setVisibility(View.GONE);
    }

    /**
     * YouTube icon under the same rule with Splash.youtubeUrl. Visibility is decided once in
     * onCreate, so a URL set later does not bring back a hidden icon.
     */
    private void setupYoutube() {
        youtubeButton = (ImageButton) findViewById(R.id.youtube);
        if (Splash.youtubeUrl != null && !Splash.youtubeUrl.isEmpty()) {
            youtubeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = Splash.youtubeUrl;
                    if (url != null && !url.isEmpty())
                        url = Splash.youtubeUrl;
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);
                }
            });
        } else
            youtubeButton.setVisibility(View.GONE);
    }
}
