/*
 * DataSource that only holds the SourceData passed at construction.
 */
package unnamed;

public final class SourceWrapper extends DataSource {
   public final SourceData data;

   public SourceWrapper(SourceData data) {
      this.data = data;
   }
}
