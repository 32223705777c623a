/* Stand-in for Epic Fight (20.x, Minecraft 1.20.1): how an attack on an entity would turn out. */
package yesman.epicfight.api.utils;

public final class AttackResult {
    public enum ResultType {
        SUCCESS(true);

        private final boolean dealtDamage;

        ResultType(boolean dealtDamage) {
            this.dealtDamage = dealtDamage;
        }

        public boolean dealtDamage() {
            return this.dealtDamage;
        }
    }
}
