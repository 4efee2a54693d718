// Stand-in for Media3's ExtractorInput.
package extractor;

public interface ExtractorSource {
}
