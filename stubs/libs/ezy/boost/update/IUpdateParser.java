// Stand-in for the ezy update library's parser hook: turns the update URL's reply into an UpdateInfo.
package ezy.boost.update;

public interface IUpdateParser {
    UpdateInfo parse(String source) throws Exception;
}
