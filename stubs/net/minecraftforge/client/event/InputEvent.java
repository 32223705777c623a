/* Stand-in for Forge (47, Minecraft 1.20.1): raw input events posted on the game bus: Key for a
 * keyboard key, MouseButton.Pre before a mouse button is handled and MouseButton.Post after, with
 * GLFW codes and action. */
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

public class InputEvent extends Event {
    public static class Key extends InputEvent {
        private final int key;
        private final int scanCode;
        private final int action;

        public Key(int key, int scanCode, int action) {
            this.key = key;
            this.scanCode = scanCode;
            this.action = action;
        }

        public int getKey() {
            return key;
        }

        public int getScanCode() {
            return scanCode;
        }

        public int getAction() {
            return action;
        }
    }

    public static class MouseButton extends InputEvent {
        private final int button;
        private final int action;

        public MouseButton(int button, int action) {
            this.button = button;
            this.action = action;
        }

        public int getButton() {
            return button;
        }

        public int getAction() {
            return action;
        }

        public static class Pre extends MouseButton {
            public Pre(int button, int action) {
                super(button, action);
            }
        }

        public static class Post extends MouseButton {
            public Post(int button, int action) {
                super(button, action);
            }
        }
    }
}
