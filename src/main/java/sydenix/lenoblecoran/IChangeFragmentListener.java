package sydenix.lenoblecoran;

/**
 * Signale au parent qu'un changement de fragment doit être effectué
 */
public interface IChangeFragmentListener
{
    /**
     * Est appelé lorsqu'un changement de fragment est demandé
     * @param new_fragment_id ID du nouveau Fragment désigné
     */
    public void onChangeFragment(int new_fragment_id);
}
