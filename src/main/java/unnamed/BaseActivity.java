package unnamed;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The app's screens share the AppCompat base.
 */
public class BaseActivity extends AppCompatActivity {
}
