/*
 * Immutable value of action id, label and icon that compares, hashes and prints by all three
 * fields.
 */
package app.media.audio;

/** Custom action for the media session: action id, label and icon resource. */
public final class SessionCustomAction {
    public final String action;
    public final String label;
    public final int icon;

    /**
     * The constructor takes icon before label, unlike the field order, so positional calls must
     * follow this order.
     */
    public SessionCustomAction(String action, int icon, String label) {
        this.action = action;
        this.label = label;
        this.icon = icon;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof SessionCustomAction)) return false;
        SessionCustomAction that = (SessionCustomAction) other;
        // action and label must be non-null, since equals and hashCode call methods on them.
        return action.equals(that.action) && label.equals(that.label) && icon == that.icon;
    }

    @Override
    public int hashCode() {
        int result = action.hashCode();
        result = 31 * result + label.hashCode();
        result = 31 * result + Integer.hashCode(icon);
        return result;
    }

    @Override
    public String toString() {
        return "SessionCustomAction(action=" + action + ", label=" + label + ", icon=" + icon + ")";
    }
}
