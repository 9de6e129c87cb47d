package obdalin.tv.bilal.model;

/**
 * A video listed under the one playing: another video of the same album.
 */
public class related_data_model extends mainmodel {
}
