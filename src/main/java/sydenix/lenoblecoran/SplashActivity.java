package sydenix.lenoblecoran;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Launcher: loads every manager once, in dependency order (the sourates first, since the others
 * resolve their verses through SourateManager), then hands over to MainActivity.
 */
public class SplashActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SourateManager.getInstance().Initialize(this);
        HizbManager.getInstance().Initialize(this);
        IndexManager.getInstance().Initialize(this);
        TafsirManager.getInstance().Initialize(this);
        FavorisManager.getInstance().Initialize(this);
        MarquePageManager.getInstance().Initialize(this);
        ProgrammeLectureManager.getInstance().Initialize(this);
        AudioManager.getInstance().Initialize(this);

        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
