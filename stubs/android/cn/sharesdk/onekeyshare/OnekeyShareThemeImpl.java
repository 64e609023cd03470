package cn.sharesdk.onekeyshare;

/** Stand-in for the app's customised onekeyshare theme: its callback gets the picked platform's name. */
public class OnekeyShareThemeImpl {
    public interface CallbackForShareStatic {
        void onBack(String shareType);
    }
}
