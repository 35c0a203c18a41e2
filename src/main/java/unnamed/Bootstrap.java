package unnamed;

/**
 * Created first when the settings are made (Settings2's constructor); the files tell of no work
 * done here.
 */
final class Bootstrap
{
}
