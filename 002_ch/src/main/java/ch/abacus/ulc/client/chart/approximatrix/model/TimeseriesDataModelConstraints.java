/*
 * Answers axis limits for a TimeseriesDataModel by asking that model again on every call, so
 * limits follow its data; only the Y maximum is adjusted beyond the model's own values.
 */
package ch.abacus.ulc.client.chart.approximatrix.model;

public class TimeseriesDataModelConstraints implements ChartDataModelConstraints {
	
	TimeseriesDataModel model = null;

	public TimeseriesDataModelConstraints(TimeseriesDataModel model) {
		this.model = model;
	}

	@Override
	public Number getMaximumX() {
	    return model.getMaximumX();
	  }

	  // Uses the default unless the data exceeds it; then leaves 50% headroom.
	  @Override
	  public Number getMaximumY() {
		   Number def = model.getMaxYDefault();
		   Number max = model.getMaximumY();
		   // Both sides compare as longs and a tie keeps the default; e.g. default 100 and data
		   // maximum 120 give 120 * 1.5 = 180.0, returned as long 180.
		   if (def.longValue() >= max.longValue() )
		    return def;
		   else
			   return(new Double((max.longValue() * 1.5)) .longValue());
		  }
	
	  @Override
	  public Number getMinimumX() {
	    return model.getMinimumX();
	  }

	  @Override
	  public Number getMinimumY() {
	    return model.getMinimumY();
	  }


}
