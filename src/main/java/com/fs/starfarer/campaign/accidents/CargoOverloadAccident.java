/*
 * Turns cargo held beyond capacity into an accident whose losses grow with how far capacity is
 * exceeded. Severity comes from the ratio of cargo used to capacity, and assess then applies the
 * matching mix of cargo, crew, fuel and ship losses through the shared helpers. Descriptions
 * combine a random opening with a severity-specific ending.
 */
package com.fs.starfarer.campaign.accidents;

import com.fs.starfarer.campaign.fleet.CargoData;
import com.fs.starfarer.campaign.fleet.FleetData;

import java.util.Random;

public class CargoOverloadAccident extends AccidentEffects {
   public CargoOverloadAccident(FleetData fleetData, CargoData cargoData, Random random) {
      super(cargoData, fleetData, random);
   }
   public Accident assess(AccidentRisk.AccidentContext accidentContext) {
      AccidentRisk.Severity severity = this.getSeverity(accidentContext);
      if (severity == AccidentRisk.Severity.NONE) return null;
      float spaceUsed = cargo.getSpaceUsed();
      float capacity = cargo.getMaxCapacity();
      // The overload is measured against the raw capacity, not the floored value used for
      // severity.
      float overload = spaceUsed - capacity;
      Accident accident = new Accident(severity, this.buildDescription(severity), this.getCause(accidentContext), this.getRemedy(accidentContext));
      if (severity == AccidentRisk.Severity.MINOR) {
         this.applyRandomLosses(accident, false, true, true, 0.25f, 0.5f);
         // At least 25% of the overload is dropped, but small overloads go entirely: an overload
         // of 100 loses 25, while an overload of 6 loses all 6.
         this.loseExcessCargo(accident, Math.max(overload * 0.25f, Math.min(overload, 10.0f)));
      } else if (severity == AccidentRisk.Severity.MAJOR) {
         // Crew loss is 0.5% to 1% of total crew, never below one person.
         this.loseCrewAndMarines(accident, (int)Math.max(1.0f, cargo.getTotalCrew() * (0.005f + 0.005f * this.random.nextFloat())));
         this.loseExcessCargo(accident, Math.max(overload * 0.4f, Math.min(overload, 10.0f)));
         this.applyRandomLosses(accident, false, true, true, 0.25f, 0.5f);
      } else {
         // CRITICAL already means the overload exceeds capacity; destruction needs an overload
         // above twice capacity, that is, more than three times capacity in use.
         if (overload > capacity * 2.0f) {
            this.destroyShip(accident, 99999, true, true, true);
         } else {
            this.damageShip(accident, true, true, true);
         }
         float cargoLoss = Math.max(overload * 0.5f, Math.min(overload, 10.0f));
         if (cargoLoss > 1.0f) {
            this.loseExcessCargo(accident, cargoLoss);
         }
         this.applyRandomLosses(accident, false, true, true, 0.25f, 0.5f);
      }
      return accident;
   }
   private String buildDescription(AccidentRisk.Severity severity) {
      String[] openings = new String[]{"一个临时的货物箱", "一个简易的集装箱", "一个临时的集装箱"};
      String[] endings = null;
      if (severity == AccidentRisk.Severity.MINOR) {
         endings = new String[]{"磁力联轴器出现故障, 导致出现高速碰撞", " 压力下降, 由于高速碰撞导致", " 需要紧急维修, 导致"};
      } else if (severity == AccidentRisk.Severity.MAJOR) {
         endings = new String[]{"磁力联轴器出现故障, 导致出现高速碰撞", " 压力下降, 散射高速弹片导致"};
      } else if (severity == AccidentRisk.Severity.CRITICAL) {
         endings = new String[]{" 灾难性气压下降, 由于散射的高速碎片撞击你的舰队"};
      } else {
         endings = new String[]{" 遭遇未知问题"};
      }
      // Each part is chosen uniformly; the index stays within bounds because nextFloat is below 1.
      String opening = openings[(int)((float)(openings.length) * random.nextFloat())];
      String ending = endings[(int)((float)(endings.length) * random.nextFloat())];
      return opening + ending;
   }
   public AccidentRisk.Severity getSeverity(AccidentRisk.AccidentContext accidentContext) {
      float spaceUsed = cargo.getSpaceUsed();
      float capacity = cargo.getMaxCapacity();
      // Capacity is floored at 10 so tiny or empty holds are not rated against zero; 12 units in a
      // zero-capacity fleet rates as 1.2, which is MINOR.
      if (capacity < 10.0f) {
         capacity = 10.0f;
      }
      return getRiskLevel(spaceUsed, capacity);
   }
   public String getName() {
      return "临时货舱";
   }
   public String getCause(AccidentRisk.AccidentContext accidentContext) {
      return "货物超载";
   }
   public String getRemedy(AccidentRisk.AccidentContext accidentContext) {
      return "处理多余货物, 或用更多的船只来增加你的舰队的货运能力";
   }
}
