// Stand-in for androidx.preference's Preference.SummaryProvider.
package summary;

import androidx.preference.Preference;

/**
 * Lacks androidx's type parameter.
 */
public interface PreferenceSummaryProvider {
    CharSequence provideSummary(Preference preference);
}
