/* Stand-in for Minecraft (1.20.1): Minecraft, the client singleton of the one-process host. A
 * stand-in written from the mod's calls: getInstance makes the one client on first use; the host sets
 * the player, level and screen; the particle engine and sound manager record what the mod adds and
 * plays; the gui is Forge's HUD; there is no window or GL. The game counts as paused while a pausing
 * screen is open. */
package net.minecraft.client;

import java.util.concurrent.Executor;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.sounds.SoundManager;
import net.minecraftforge.client.gui.overlay.ForgeGui;

public class Minecraft implements Executor {
    private static Minecraft instance;

    /** particleEngine. */
    public final ParticleEngine f_91061_ = new ParticleEngine();
    /** font. */
    public final Font f_91062_ = new Font();
    /** gui: Forge's HUD. */
    public final ForgeGui f_91065_ = new ForgeGui();
    /** gameRenderer. */
    public final GameRenderer f_91063_ = new GameRenderer();
    /** options. */
    public final Options f_91066_ = new Options();
    /** level: null outside a world. */
    public ClientLevel f_91073_;
    /** player: null outside a world. */
    public LocalPlayer f_91074_;
    /** screen: null in gameplay. */
    public Screen f_91080_;

    private final SoundManager soundManager = new SoundManager();
    private final Window window = new Window();
    private boolean windowActive = true;

    /** getInstance. */
    public static Minecraft m_91087_() {
        if (instance == null) {
            instance = new Minecraft();
        }
        return instance;
    }

    /** isPaused: a pausing screen is open over the single-player game. */
    public boolean m_91104_() {
        return f_91080_ != null && f_91080_.m_7043_();
    }

    /** getSoundManager. */
    public SoundManager m_91106_() {
        return soundManager;
    }

    /** getWindow. */
    public Window m_91268_() {
        return window;
    }

    /** isWindowActive. */
    public boolean m_91302_() {
        return windowActive;
    }

    /** setWindowActive. */
    public void m_7440_(boolean active) {
        windowActive = active;
    }

    /** Runs the task at once: the host has one thread, and that is the client thread. */
    @Override
    public void execute(Runnable task) {
        task.run();
    }
}
