package source;

/**
 * Where an app.bridge.Provider's data comes from. Its only caller (Provider.getSource) names no
 * member, so it has none.
 */
public interface Source {
}
